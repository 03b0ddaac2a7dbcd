// Stand-in for Google Play services' Mobile Vision Frame: an image for a Detector, either a
// bitmap or a camera preview buffer (NV21 or YV12, whose first width*height bytes are luminance).
package com.google.android.gms.vision;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;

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

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            if (format != ImageFormat.NV21 && format != ImageFormat.YV12) {
                throw new IllegalArgumentException("Unsupported image format: " + format);
            }
            if (data.capacity() < width * height) {
                throw new IllegalArgumentException("Buffer too small for " + width + "x" + height);
            }
            mFrame.mImageData = data;
            mFrame.mBitmap = null;
            mFrame.mWidth = width;
            mFrame.mHeight = height;
            return this;
        }

        public Frame build() {
            if (mFrame.mBitmap == null && mFrame.mImageData == null) {
                throw new IllegalStateException("Missing image data");
            }
            return mFrame;
        }
    }
}
