/*
 * Receives barcode updates from the Mobile Vision pipeline and passes each newly seen barcode that
 * has a display value to the context that built it.
 */
package com.callarix;

import android.content.Context;

import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

class BarcodeTracker extends Tracker<Barcode> {

    private BarcodeGraphicTrackerCallback mListener;


    public interface BarcodeGraphicTrackerCallback {
        void onDetectedQrCode(Barcode barcode);
    }

    BarcodeTracker(Context context) {
        // The context must implement the callback interface, or this cast throws
        // ClassCastException.
        mListener = (BarcodeGraphicTrackerCallback) context;
    }

    @Override
    public void onNewItem(int id, Barcode item) {
        // Runs once for each newly tracked barcode; barcodes without a display value are skipped.
        if (item.displayValue != null) {
            mListener.onDetectedQrCode(item);
        }

    }
}
