// Stand-in for Google Play services' Mobile Vision BarcodeDetector: reads the barcodes in a frame
// with zxing, from a bitmap's pixels or a camera buffer's luminance plane.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeDetector extends Detector<Barcode> {

    private final Map<DecodeHintType, Object> mHints = new EnumMap<>(DecodeHintType.class);

    private BarcodeDetector(int formats) {
        mHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // Only the QR_CODE and DATA_MATRIX bits are mapped here, while the library class also
        // reads formats such as EAN_13 and CODE_128.
        if (formats != Barcode.ALL_FORMATS) {
            List<BarcodeFormat> possible = new ArrayList<>();
            if ((formats & Barcode.QR_CODE) != 0) {
                possible.add(BarcodeFormat.QR_CODE);
            }
            if ((formats & Barcode.DATA_MATRIX) != 0) {
                possible.add(BarcodeFormat.DATA_MATRIX);
            }
            mHints.put(DecodeHintType.POSSIBLE_FORMATS, possible);
        }
    }

    /** The barcodes in the frame, keyed by their content, so the same code keeps its id. */
    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> barcodes = new SparseArray<>();
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(luminance(frame)));
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(image, mHints);
        } catch (NotFoundException e) {
            // The finder-pattern search misses some codes; read the frame once more as a lone code.
            Map<DecodeHintType, Object> pure = new EnumMap<>(mHints);
            pure.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            try {
                results = new Result[]{new MultiFormatReader().decode(image, pure)};
            } catch (NotFoundException none) {
                return barcodes;
            }
        }
        for (Result result : results) {
            Barcode barcode = new Barcode();
            barcode.rawValue = result.getText();
            barcode.displayValue = result.getText();
            barcodes.put(result.getText().hashCode(), barcode);
        }
        return barcodes;
    }

    private static LuminanceSource luminance(Frame frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        Bitmap bitmap = frame.getBitmap();
        if (bitmap != null) {
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            return new RGBLuminanceSource(width, height, pixels);
        }
        ByteBuffer data = frame.getImageData().duplicate();
        data.rewind();
        byte[] luma = new byte[width * height];
        data.get(luma);
        return new PlanarYUVLuminanceSource(luma, width, height, 0, 0, width, height, false);
    }

    public static class Builder {

        private int mFormats = Barcode.ALL_FORMATS;

        /**
         * The context is ignored here, while the library uses it to load the detector.
         */
        public Builder(Context context) { }

        public Builder setBarcodeFormats(int formats) {
            mFormats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(mFormats);
        }
    }
}
