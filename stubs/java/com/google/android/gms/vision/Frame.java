// Stand-in for Google Play services' Mobile Vision Frame: an image for a Detector, either a
// bitmap or an NV21 camera preview buffer, whose first width*height bytes are luminance.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Frame {

    private Bitmap mBitmap;
    private ByteBuffer mImageData;
    private int mWidth;
    private int mHeight;

    private Frame() { }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** The camera buffer, or null for a bitmap frame. */
    public ByteBuffer getImageData() {
        return mImageData;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public static class Builder {

        private final Frame mFrame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            mFrame.mBitmap = bitmap;
            mFrame.mImageData = null;
            mFrame.mWidth = bitmap.getWidth();
            mFrame.mHeight = bitmap.getHeight();
            return this;
        }

        /**
         * The format argument is ignored here, while the Mobile Vision builder rejects formats
         * other than NV16, NV21 and YV12.
         */
        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            mFrame.mImageData = data;
            mFrame.mBitmap = null;
            mFrame.mWidth = width;
            mFrame.mHeight = height;
            return this;
        }

        public Frame build() {
            return mFrame;
        }
    }
}
