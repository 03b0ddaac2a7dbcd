/*
 * Opens a device camera with the settings collected by Builder and streams its preview frames into
 * a detector. start picks the camera and fits its size, frame rate, format, focus and flash. It
 * then sets the display rotation and installs a callback that wraps each NV21 frame in a Frame for
 * the detector. The surface can be attached at start or later through setPreviewDisplay. stop
 * frees the camera so start can open it again, and release also frees the detector. All mutating
 * methods except release are synchronized on this instance.
 */
package com.callarix.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Runs a device camera with the settings the builder takes and hands every preview frame (NV21)
 * to the detector, on the thread that started the camera.
 */
@SuppressWarnings("deprecation")
public class CameraSource {

    private final Context mContext;
    private final Detector<?> mDetector;
    /**
     * The defaults below apply when the builder leaves a setting alone: the back camera, 1024 by
     * 768, and 30 fps.
     */
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int mRequestedWidth = 1024;
    private int mRequestedHeight = 768;
    private float mRequestedFps = 30.0f;
    private String mFocusMode;
    private String mFlashMode;

    /**
     * Non-null exactly while the camera is open. stop clears it, and start uses it to ignore a
     * second call.
     */
    private Camera mCamera;
    /**
     * Records whether a surface is attached, so setPreviewDisplay acts at most once per opened
     * camera.
     */
    private boolean mDisplaySet;

    private CameraSource(Context context, Detector<?> detector) {
        mContext = context;
        mDetector = detector;
    }

    /**
     * Opens the camera and starts its preview. The holder may be null while its surface does not
     * exist yet; setPreviewDisplay then attaches it once it does.
     */
    public synchronized CameraSource start(SurfaceHolder holder) throws IOException {
        // A second start while the camera is open does nothing, even if the holder differs.
        if (mCamera != null) {
            return this;
        }
        // The first camera whose facing matches is used. If none matches, an IOException is thrown
        // rather than returning a half-built state.
        int cameraId = findCamera();
        if (cameraId < 0) {
            throw new IOException("No camera with facing " + mFacing);
        }
        Camera camera;
        try {
            // Camera.open throws a RuntimeException when the camera is busy or blocked. It is
            // rethrown as an IOException so callers handle only one kind of failure.
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            throw new IOException("Could not open camera " + cameraId, e);
        }
        Camera.Parameters params = camera.getParameters();
        final Camera.Size size = closestSize(params.getSupportedPreviewSizes());
        params.setPreviewSize(size.width, size.height);
        // Some cameras report no fps ranges. The rate is then left as the camera has it.
        int[] fps = closestFpsRange(params.getSupportedPreviewFpsRange());
        if (fps != null) {
            params.setPreviewFpsRange(fps[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    fps[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        // The preview callback below labels every frame as NV21, so the format must be set to
        // match.
        params.setPreviewFormat(ImageFormat.NV21);
        if (supports(params.getSupportedFocusModes(), mFocusMode)) {
            params.setFocusMode(mFocusMode);
        }
        if (supports(params.getSupportedFlashModes(), mFlashMode)) {
            params.setFlashMode(mFlashMode);
        }
        camera.setParameters(params);
        // This runs after setParameters and before the preview starts, because the rotation
        // depends on the display rotation at that moment.
        camera.setDisplayOrientation(displayOrientation(cameraId));
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                // A short buffer cannot hold even the luma plane. For 960 by 720 that plane needs
                // 691200 bytes, while a full NV21 frame is one and a half times that, 1036800, so
                // short frames are dropped. The captured size is used because params could change
                // it.
                if (data == null || data.length < size.width * size.height) {
                    return;
                }
                mDetector.receiveFrame(new Frame.Builder()
                        .setImageData(ByteBuffer.wrap(data), size.width, size.height, ImageFormat.NV21)
                        .build());
            }
        });
        // The field is set before attaching the surface, because setPreviewDisplay only acts when
        // mCamera is non-null.
        mCamera = camera;
        mDisplaySet = false;
        try {
            if (holder != null) {
                setPreviewDisplay(holder);
            }
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // On any failure the camera is released and the field cleared, so a later start can
            // retry. RuntimeExceptions are wrapped so the method only ever throws IOException.
            stop();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return this;
    }

    /**
     * Shows the preview on the holder's surface. The camera allows this once after the preview
     * started without one.
     */
    public synchronized void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        // Later calls are ignored until stop and start open the camera afresh, which resets the
        // flag.
        if (mCamera != null && !mDisplaySet) {
            mCamera.setPreviewDisplay(holder);
            mDisplaySet = true;
        }
    }

    /** Stops the preview and frees the camera; start opens it again. */
    public synchronized void stop() {
        if (mCamera != null) {
            // The callback is removed before release, so no frame reaches the detector after the
            // camera is gone.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** Stops the camera and releases the detector with its processor. */
    public void release() {
        // The detector is released without holding this instance's lock. No start should run after
        // this, because frames would go to a released detector.
        stop();
        mDetector.release();
    }

    private int findCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The scan goes in camera index order, so on a device with two back cameras the lower
        // index wins.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mFacing) {
                return i;
            }
        }
        return -1;
    }

    /** Camera sizes are landscape: long side is matched with long side. */
    private Camera.Size closestSize(List<Camera.Size> sizes) {
        // Example: the request is 1024 by 768. A 1280 by 720 size scores 256 + 48 = 304, and 960
        // by 720 scores 64 + 48 = 112, so 960 by 720 wins. On a tie the earlier size in the list
        // is kept.
        int wantLong = Math.max(mRequestedWidth, mRequestedHeight);
        int wantShort = Math.min(mRequestedWidth, mRequestedHeight);
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(Math.max(size.width, size.height) - wantLong)
                    + Math.abs(Math.min(size.width, size.height) - wantShort);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private int[] closestFpsRange(List<int[]> ranges) {
        if (ranges == null) {
            return null;
        }
        // Camera fps ranges are in thousandths, so 30 fps becomes 30000. Then [15000, 30000]
        // scores 15000 and [30000, 30000] scores 0. Each range is scored by the distance of both
        // its ends from the target.
        int want = (int) (mRequestedFps * 1000.0f);
        int[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (int[] range : ranges) {
            int diff = Math.abs(want - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                    + Math.abs(want - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            if (diff < bestDiff) {
                best = range;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * A null mode means the builder set none. The camera's own mode is then kept, as is any mode
     * it does not list.
     */
    private static boolean supports(List<String> modes, String mode) {
        return mode != null && modes != null && modes.contains(mode);
    }

    /** The rotation that shows the preview upright on the current display. */
    private int displayOrientation(int cameraId) {
        // The display rotation in degrees is combined with the sensor mounting angle. Any value
        // other than 90, 180 or 270 counts as 0.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the angle is also negated. For example, mounting 270
            // on a display at 0 gives (360 - 270) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // For a back camera mounted at 90 on a display turned 90, (90 - 90 + 360) % 360 = 0.
        return (info.orientation - degrees + 360) % 360;
    }

    public static class Builder {

        /**
         * The builder writes straight into one CameraSource, and build returns that same instance.
         * Setters called after build therefore change the built source, taking effect on its next
         * start.
         */
        private final CameraSource mSource;

        public Builder(Context context, Detector<?> detector) {
            mSource = new CameraSource(context, detector);
        }

        /** A Camera.CameraInfo facing: 0 back, 1 front. */
        public Builder setFacing(int facing) {
            mSource.mFacing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            mSource.mRequestedWidth = width;
            mSource.mRequestedHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            mSource.mRequestedFps = fps;
            return this;
        }

        /** A Camera.Parameters focus mode, used when the camera supports it; null keeps its own. */
        public Builder setFocusMode(String mode) {
            mSource.mFocusMode = mode;
            return this;
        }

        /** A Camera.Parameters flash mode, used when the camera supports it; null keeps its own. */
        public Builder setFlashMode(String mode) {
            mSource.mFlashMode = mode;
            return this;
        }

        public CameraSource build() {
            return mSource;
        }
    }
}
