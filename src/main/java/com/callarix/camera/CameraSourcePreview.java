/*
 * Hosts a CameraSource preview in a SurfaceView sized to fill this view. The surface callback
 * tracks whether a surface exists. start passes the holder only when one does, and otherwise
 * leaves attaching to surfaceCreated. start, stop and release forward to the current CameraSource.
 * release also forgets it, so a later start needs a source again.
 */
package com.callarix.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.callarix.core.util.BSLogger;

import java.io.IOException;

/**
 * Shows a CameraSource's preview on a SurfaceView that fills this view. The camera starts at once;
 * its preview goes on the surface as soon as the surface exists.
 */
public class CameraSourcePreview extends ViewGroup {

    private static final String LOG_TAG = CameraSourcePreview.class.getSimpleName();

    private final SurfaceView mSurfaceView;
    /**
     * Kept in step by the callback. start reads it to decide whether the holder can be passed on
     * yet.
     */
    private boolean mSurfaceAvailable;
    private CameraSource mCameraSource;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(mSurfaceView);
    }

    public void start(CameraSource cameraSource) throws IOException {
        // Starting with a different source stops the old one first, so the two never hold the
        // camera at once.
        if (mCameraSource != null && mCameraSource != cameraSource) {
            mCameraSource.stop();
        }
        mCameraSource = cameraSource;
        if (mCameraSource != null) {
            // Passing null when no surface exists yet lets the camera start now. surfaceCreated
            // attaches the holder later.
            mCameraSource.start(mSurfaceAvailable ? mSurfaceView.getHolder() : null);
        }
    }

    public void stop() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The child is placed at this view's own origin, with coordinates relative to this view,
        // so it covers the view exactly.
        mSurfaceView.layout(0, 0, right - left, bottom - top);
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The flag is set before attaching, so a start racing with this callback still sees
            // the surface. A failure here is only logged, and the camera keeps running without a
            // visible preview.
            mSurfaceAvailable = true;
            if (mCameraSource != null) {
                try {
                    mCameraSource.setPreviewDisplay(holder);
                } catch (IOException e) {
                    BSLogger.e(LOG_TAG, "Could not show the camera preview: " + e);
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only the flag is cleared. The camera keeps running, and the next start passes null
            // until a new surface is created.
            mSurfaceAvailable = false;
        }
    }
}
