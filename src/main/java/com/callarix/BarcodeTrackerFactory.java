/*
 * Gives the MultiProcessor a new BarcodeTracker for each barcode it starts to follow, and passes
 * along the stored context, which must implement the tracker callback.
 */
package com.callarix;

import android.content.Context;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {

    private Context mContext;

    BarcodeTrackerFactory(Context context) {
        mContext = context;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        // Every tracker is built the same way, so the barcode argument is not needed.
        return new BarcodeTracker(mContext);
    }
}
