// Stand-in for Google Play services' Mobile Vision Barcode: one barcode read from a frame.
package com.google.android.gms.vision.barcode;

public class Barcode {

    public static final int ALL_FORMATS = 0;
    public static final int DATA_MATRIX = 16;
    public static final int QR_CODE = 256;

    /** The barcode's content as encoded. */
    public String rawValue;

    /** The content as shown to the user; for the text codes read here, the same as rawValue. */
    public String displayValue;
}
