// Stand-in for Google Play services' Mobile Vision MultiProcessor: gives each newly detected item
// its own Tracker from the factory and ends the tracker when the item is no longer detected.
package com.google.android.gms.vision;

import android.util.SparseArray;

public class MultiProcessor<T> implements Detector.Processor<T> {

    private final Factory<T> mFactory;
    private final SparseArray<Tracker<T>> mTrackers = new SparseArray<>();

    private MultiProcessor(Factory<T> factory) {
        mFactory = factory;
    }

    @Override
    public void receiveDetections(SparseArray<T> detections) {
        // An item missing from one frame ends its tracker at once here, and existing trackers
        // never get onUpdate. The library calls onUpdate each frame and waits up to
        // setMaxGapFrames before onDone.
        for (int i = mTrackers.size() - 1; i >= 0; i--) {
            if (detections.indexOfKey(mTrackers.keyAt(i)) < 0) {
                Tracker<T> gone = mTrackers.valueAt(i);
                mTrackers.removeAt(i);
                gone.onDone();
            }
        }
        for (int i = 0; i < detections.size(); i++) {
            int id = detections.keyAt(i);
            if (mTrackers.indexOfKey(id) < 0) {
                T item = detections.valueAt(i);
                Tracker<T> tracker = mFactory.create(item);
                mTrackers.put(id, tracker);
                tracker.onNewItem(id, item);
            }
        }
    }

    @Override
    public void release() {
        for (int i = 0; i < mTrackers.size(); i++) {
            mTrackers.valueAt(i).onDone();
        }
        mTrackers.clear();
    }

    public interface Factory<T> {
        Tracker<T> create(T item);
    }

    public static class Builder<T> {

        private final Factory<T> mFactory;

        public Builder(Factory<T> factory) {
            mFactory = factory;
        }

        public MultiProcessor<T> build() {
            return new MultiProcessor<>(mFactory);
        }
    }
}
