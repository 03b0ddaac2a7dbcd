/*
 * Scans barcodes with the back camera and returns the first decoded value to the activity that
 * launched this screen. onCreate either builds the camera source at once or asks for camera
 * permission, and the permission callback builds it once the user grants it. onResume starts the
 * preview, and onPause and onDestroy stop and release it. Frames flow from CameraSource through
 * the barcode detector to a MultiProcessor, which gives each new barcode its own BarcodeTracker,
 * and each tracker calls back onDetectedQrCode. The static mIsScan flag lets only the first
 * detection after each resume set the result and finish, while the other methods show error
 * dialogs or run a biometric prompt.
 */
package com.callarix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callarix.biometricauthlib.BiometricPromptManager;
import com.callarix.camera.CameraSource;
import com.callarix.camera.CameraSourcePreview;
import com.callarix.core.util.BSLogger;
import com.callarix.helper.BSErrorDialog;
import com.callarix.helper.SharedPreferencesHelper;
import com.callarix.utils.AppUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

/**
 * Implements the tracker callback because each BarcodeTracker casts the context it is given, which
 * is this activity, to BarcodeGraphicTrackerCallback to reach onDetectedQrCode.
 */
public class BarcodeCaptureActivity extends BaseActivity implements BarcodeTracker.BarcodeGraphicTrackerCallback {

    private static final String LOG_TAG = BarcodeCaptureActivity.class.getSimpleName();

    // intent request code to handle updating play services if needed.
    private static final int RC_HANDLE_GMS = 9001;

    /**
     * Passed to every requestPermissions call and matched in onRequestPermissionsResult; results
     * that carry any other code go to the superclass instead.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    /**
     * Sent back as the result code of setResult rather than RESULT_OK, so the caller has to
     * compare its result code against this value.
     */
    private static final int REQUEST_QRCODE_SCAN = 222;

    public static final String BarcodeObject = "Barcode";

    /**
     * These views are assigned by BarcodeCaptureActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate, and they are set back to null by its unbind.
     */
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.view_header)
    View viewHeader;
    @BindView(R.id.camera_source_preview)
    CameraSourcePreview mPreview;
    @BindView(R.id.img_qr_scanner)
    ImageView imgQrScanner;
    @BindView(R.id.txt_message)
    TextView txtMessage;

    /**
     * Stays null until createCameraSource runs, and is set back to null if starting the preview
     * throws; startCameraSource does nothing while it is null.
     */
    private CameraSource mCameraSource;
    private Context mContext;

    private BiometricPromptManager mBiometricManager;

    /**
     * Holds the displayValue of the latest detection, and is written even for detections that
     * arrive after a result was already sent.
     */
    private String mBarcode = "";

    /**
     * Static, so every instance of this activity shares it; the first detection that sends a
     * result sets it to true, and onResume clears it so a later visit can scan again.
     */
    public static boolean mIsScan = false;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The layout must be set before ButterKnife.bind, because the binding looks up its views
        // in the inflated content.
        setContentView(R.layout.activity_barcode_capture);
        ButterKnife.bind(this);
        initializeViews();

        // If the permission is already held, the source is built now; otherwise
        // onRequestPermissionsResult builds it after a grant. In both cases the preview itself is
        // only started by startCameraSource from onResume.
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (rc == PackageManager.PERMISSION_GRANTED) {
            // Turns on continuous autofocus and leaves the torch off.
            createCameraSource(true, false);
        } else {
            requestCameraPermission();
        }
    }

    private void initializeViews() {
        mContext = BarcodeCaptureActivity.this;
    }

    @OnClick(R.id.img_back)
    public void onViewClicked(View view) {
        // Hides the keyboard before the click is handled.
        AppUtils.hideKeyboard(mContext, view);
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onDetectedQrCode(@Nullable Barcode barcode) {
        // Null barcodes are ignored and change no state.
        if (barcode != null) {
            BSLogger.e(LOG_TAG, "..........onDetectedQrCode...........  " +
                    ":: *** _barcode.displayValue *** :: " + barcode.displayValue);
            mBarcode = barcode.displayValue;
            // Several trackers can report, one for each barcode the MultiProcessor sees. With two
            // codes in view, both trackers call in, but only the first passes this check, so
            // setResult and finish run once.
            if (!mIsScan) {
                mIsScan = true;
                BSLogger.e(LOG_TAG, "onDetectedQrCode ::: barcode : " + mBarcode);
                // The launching intent is reused as the result data, and REQUEST_QRCODE_SCAN as the
                // result code.
                Intent data = getIntent();
                data.putExtra("qrcode", mBarcode);
                setResult(REQUEST_QRCODE_SCAN, data);
                finish();
            }
        }
    }

    /**
     * Builds the biometric manager and shows its prompt when the prompt is enabled. Only
     * onSucceeded acts: it stores "2" as the auth type, opens DashboardActivity and closes this
     * screen. The other callbacks only log.
     */
    private void authenticate() {
        try {
            mBiometricManager = BiometricPromptManager.from(this);
        } catch (Exception e) {
            BSLogger.e(LOG_TAG, e.getMessage());
            BiometricErrorDialog(getString(R.string.msg_callarix_required_device_security));
            // Returning here keeps the code below from calling a manager that was never assigned,
            // because building it threw.
            return;
        }

        if (mBiometricManager.isBiometricPromptEnable()) {
            mBiometricManager.authenticate(new BiometricPromptManager.OnBiometricIdentifyCallback() {
                @Override
                public void onUsePassword() {
                    BSLogger.e(LOG_TAG, "User Password instead of fingerprint");
                }

                @Override
                public void onSucceeded() {
                    BSLogger.e(LOG_TAG, "Login Successful using biometric");
                    SharedPreferencesHelper.getInstance().setAuthType("2");
                    // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                    // DashboardActivity in the task instead of stacking a new copy on top.
                    startActivity(new Intent(BarcodeCaptureActivity.this, DashboardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                }

                @Override
                public void onFailed() {
                    BSLogger.e(LOG_TAG, "Failed to authenticate user using Biometric control");
                }

                @Override
                public void onError(int code, String reason) {
                    BSLogger.e(LOG_TAG, "Error occurred while authenticating user:" + reason);
                }

                @Override
                public void onCancel() {
                    BSLogger.e(LOG_TAG, "User choose the cancel option from biometric dialog");
                }
            });
        } else {
            // Shown when the biometric prompt is not enabled; its OK button only logs.
            BSErrorDialog.showDialog(
                    mContext,
                    mContext.getString(R.string.app_name),
                    mContext.getString(R.string.biometric_error_generic),
                    mContext.getString(R.string.ok),
                    mContext.getString(R.string.no),
                    false,
                    false,
                    1,
                    new BSErrorDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int dialogId, int Button) {
                            switch (Button) {
                                case BSErrorDialog.BUTTON_OK:
                                    BSLogger.e(LOG_TAG, " :: BSErrorDialog : BUTTON_OK :: ");
                                    break;
                            }
                        }
                    }).show();
        }
    }

    /**
     * Shows a QR data error with the given message; OK only logs, and the screen stays open.
     */
    public void QRDataErrorDialog(String errorMsg) {
        BSErrorDialog.showDialog(
                BarcodeCaptureActivity.this,
                getString(R.string.app_qrdata_error_title),
                errorMsg,
                getString(R.string.ok),
                getString(R.string.no),
                false,
                false,
                1,
                new BSErrorDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int dialogId, int Button) {
                        switch (Button) {
                            case BSErrorDialog.BUTTON_OK:
                                BSLogger.e(LOG_TAG, " :: QRDataErrorDialog : EXITING :: ");
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Requests CAMERA directly when Android says no rationale is due, as on the first request or
     * after the user chose not to be asked again. Otherwise it first shows a rationale dialog
     * whose OK button repeats the request.
     */
    private void requestCameraPermission() {
        BSLogger.e(LOG_TAG, "Camera permission is not granted. Requesting permission");
        final String[] permissions = new String[]{Manifest.permission.CAMERA};
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }
        // Refused once before: say why the camera is needed, then ask again.
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.camera_permission_rationale)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ActivityCompat.requestPermissions(BarcodeCaptureActivity.this, permissions, RC_HANDLE_CAMERA_PERM);
                    }
                })
                .show();
    }

    @SuppressLint("InlinedApi")
    private void createCameraSource(boolean autoFocus, boolean useFlash) {
        // The detector and camera source use the application context, while the factory gets the
        // activity itself because each tracker casts it to the callback interface.
        Context context = getApplicationContext();
        // A barcode detector is created to track barcodes. The factory is used by the
        // multi-processor to create a separate tracker instance for each barcode.
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(context).setBarcodeFormats(Barcode.ALL_FORMATS).build();
        BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(this);
        // The MultiProcessor creates one tracker per barcode through the factory, so each distinct
        // code in view can produce its own onDetectedQrCode call.
        barcodeDetector.setProcessor(
                new MultiProcessor.Builder<>(barcodeFactory).build());

        // Even when the detector is not operational, the camera source is still built; the only
        // effects are a log line and, on low storage, a toast.
        if (!barcodeDetector.isOperational()) {
            // isOperational() tells whether the detector's native dependencies are available yet.
            BSLogger.e(LOG_TAG, "Detector dependencies are not yet available.");

            // Check for low storage on the device.
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // registerReceiver with a null receiver registers nothing and returns the current
            // sticky broadcast for the filter, so a non-null result means the low storage
            // broadcast is in effect.
            boolean hasLowStorage = registerReceiver(null, lowstorageFilter) != null;

            if (hasLowStorage) {
                Toast.makeText(this, R.string.low_storage_error, Toast.LENGTH_LONG).show();
                BSLogger.e(LOG_TAG, getString(R.string.low_storage_error));
            }
        }
        DisplayMetrics dm = new DisplayMetrics();
        // The screen size in pixels, for example 1080 by 1920, becomes the requested preview size
        // below.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Creates the camera with the screen's resolution as the requested preview size.

        CameraSource.Builder builder = new CameraSource.Builder(getApplicationContext(), barcodeDetector)
                .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(dm.widthPixels, dm.heightPixels)
                .setRequestedFps(24.0f);

        // focus modes are only set on API 14 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // autoFocus true selects FOCUS_MODE_CONTINUOUS_PICTURE; false passes null.
            builder = builder.setFocusMode(autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null);
        }
        // useFlash true selects the torch mode; false passes null.
        mCameraSource = builder.setFlashMode(useFlash ? Camera.Parameters.FLASH_MODE_TORCH : null).build();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts the preview on every resume, including the first one after onCreate, and then
        // clears the single-result flag.
        startCameraSource();
        mIsScan = false;
    }

    /**
     * Stops the camera.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // mPreview is null-checked because the binding's unbind can clear it.
        if (mPreview != null) {
            mPreview.stop();
        }
    }

    /**
     * Releases the resources associated with the camera source, the associated detectors, and the
     * rest of the processing pipeline.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPreview != null) {
            // Releasing the preview frees the camera source and its detector pipeline.
            mPreview.release();
        }
    }

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the camera request is handled here.
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            BSLogger.e(LOG_TAG, "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Only the first result is read because the request asks for CAMERA alone; an empty array,
        // as from an interrupted request, is treated as a refusal.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            BSLogger.e(LOG_TAG, "Camera permission granted - initialize the camera source");
            // we have permission, so create the camerasource
            createCameraSource(true, false);
            return;
        }

        BSLogger.e(LOG_TAG, "Permission not granted: results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        // Without the camera this screen cannot scan, so the dialog's OK button finishes the
        // activity without setting a result.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name))
                .setMessage(R.string.no_camera_permission)
                .setPositiveButton("OK", listener)
                .show();
    }

    @RequiresPermission(Manifest.permission.CAMERA)
    private void startCameraSource() throws SecurityException {
        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());
        // A Play Services problem shows the library's resolution dialog with RC_HANDLE_GMS, but
        // the preview is still started below.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg = GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            dlg.show();
        }
        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource);
            } catch (IOException e) {
                BSLogger.e(LOG_TAG, "Unable to start camera source. : " + e);
                // After a failure the source is released and dropped. Only onCreate and the
                // permission callback rebuild it, so later resumes skip the preview.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    /**
     * Shows the given exception message; its close button ends the app by moving the task to the
     * back and then killing this process.
     */
    public void BiometricErrorDialog(String ExceptionMsg) {
        BSErrorDialog.showDialog(
                BarcodeCaptureActivity.this,
                getString(R.string.app_generic_exception_title),
                ExceptionMsg,
                getString(R.string.close),
                getString(R.string.no),
                false,
                false,
                1,
                new BSErrorDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int dialogId, int Button) {
                        switch (Button) {
                            case BSErrorDialog.BUTTON_OK:
                                BSLogger.e(LOG_TAG, "BarcodeCaptureActivity :: Biometric Error Dialog : OK :: ");
                                moveTaskToBack(true);
                                Process.killProcess(Process.myPid());
                                System.exit(1);
                                break;
                        }
                    }
                }).show();
    }
}
