// Stand-in for Google Play services' Mobile Vision Detector: finds items in a Frame; frames fed
// with receiveFrame have their detections passed to the processor.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    private Processor<T> mProcessor;

    /** The items found in the frame, keyed by an id that stays the same for the same item. */
    public abstract SparseArray<T> detect(Frame frame);

    /** zxing, the decoder here, needs no download, so a detector is ready at once. */
    public boolean isOperational() {
        return true;
    }

    public void setProcessor(Processor<T> processor) {
        mProcessor = processor;
    }

    /** Detects in the frame and hands the result to the processor. */
    public void receiveFrame(Frame frame) {
        SparseArray<T> detections = detect(frame);
        if (mProcessor != null) {
            mProcessor.receiveDetections(detections);
        }
    }

    public void release() {
        if (mProcessor != null) {
            mProcessor.release();
            mProcessor = null;
        }
    }

    public interface Processor<T> {
        void receiveDetections(SparseArray<T> detections);

        void release();
    }
}
