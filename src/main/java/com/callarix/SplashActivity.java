/*
 * Acts as the app's entry screen: it reads an optional notification payload from the launch
 * intent, initializes the CallaRix SDK, and makes sure the runtime permissions are granted before
 * continuing. Missing permissions are requested, and onRequestPermissionsResult either resumes the
 * start or shows an exit dialog. StartApplication waits 100 ms and then routes by the stored auth
 * type: a non-empty value opens DashboardActivity, an empty one opens WelcomeActivity. A
 * successful biometric callback or a RESULT_OK from the password screen also leads to the
 * dashboard, and every route ends with finishAffinity so this screen cannot be returned to.
 */
package com.callarix;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.callarix.biometricauthlib.BiometricPromptManager;
import com.callarix.core.CallaRix;
import com.callarix.core.error.BSException;
import com.callarix.core.model.BSAuthRequestDetails;
import com.callarix.core.util.BSLogger;
import com.callarix.helper.BSErrorDialog;
import com.callarix.helper.SharedPreferencesHelper;
import com.callarix.model.GlobalData;
import com.callarix.utils.AppConstant;

import java.util.List;

/**
 * Besides the stored auth type, onSucceeded and onActivityResult are the other ways into the
 * dashboard; the dialog callback below chooses between the restore flow and onboarding.
 */
public class SplashActivity extends BaseActivity implements BiometricPromptManager.OnBiometricIdentifyCallback, BSErrorDialog.OnDialogButtonClickListener {

    private final static String LOG_TAG = SplashActivity.class.getSimpleName();

    private static final String GooglePlayStorePackageNameOld = "com.google.market";
    private static final String GooglePlayStorePackageNameNew = "com.android.vending";
    private static final int REQUEST_PERMISSIONS_CAMERA = 100;
    public static final int RequestPermissionCode = 17;

    /**
     * Set only after this activity has issued a permission request and cleared once its result is
     * handled, so results that arrive while it is false are ignored.
     */
    private boolean isPermissionRequested;
    private Context mContext;
    /**
     * Stays 0 for a normal launch; 1 means the launch came from a notification, and only then is
     * the payload forwarded to the dashboard.
     */
    private int mWhoStartApplication = 0;
    private BSAuthRequestDetails mPushDataModel;

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so pressing Back does not
        // destroy the activity while a start is still in progress.
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext = this;

        //Disable default dark mode
        AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_NO);

        if (getIntent().hasExtra("APP_START_FROM_NOTIFICATION")) {
            mWhoStartApplication = getIntent().getExtras().getInt("APP_START_FROM_NOTIFICATION");

            if (mWhoStartApplication == 1) {
                //Check for the PushData model exist or not
                if (getIntent().hasExtra("PUSHDATAMODEL")) {
                    // The payload is read here and again in initializeDashBoardActivityAndStart,
                    // which is the call that actually forwards it.
                    mPushDataModel = (BSAuthRequestDetails) getIntent().getSerializableExtra("PUSHDATAMODEL");
                }
            }
        }

        // Init errors are swallowed so the permission check still runs; StartApplication calls
        // init again with the application context.
        try {
            CallaRix.init(this);
        } catch (BSException e) {

        }
        checkPermissions();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void checkPermissions() {
        // Granted permissions start the app at once; otherwise the start resumes from
        // onRequestPermissionsResult.
        if (CheckingPermissionIsEnabledOrNot()) {
            BSLogger.i(LOG_TAG, "All Permissions Granted Successfully, Starting Application now");
            StartApplication();
        } else {
            BSLogger.i(LOG_TAG, "Asking user Permissions to start application.");
            RequestMultiplePermission();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings, menu);
        return true;
    }

    /**
     * Reached either from checkPermissions or after a successful permission result.
     */
    public void StartApplication() {
        CallaRix.debug();

        try {
            CallaRix.init(getApplicationContext());
        } catch (BSException e) {
        }

        // The no-argument Handler posts to the current (main) looper, so routing runs on the UI
        // thread 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The helper's context must be set before getAuthType can read the stored
                // preference.
                SharedPreferencesHelper.getInstance().setContext(getApplicationContext());
                String authType = SharedPreferencesHelper.getInstance().getAuthType();

                BSLogger.i(LOG_TAG, " Authentication Type " + authType);
                // Any non-empty stored auth type is treated as a finished setup and goes to the
                // dashboard; the empty string goes to onboarding.
                if (!authType.equals("")) {
                    initializeDashBoardActivityAndStart();
                } else {
                    startWelcomActivity();
                }
            }
        }, 100);
    }

    private void startWelcomActivity() {
        Intent startWelcomeScreen = new Intent(SplashActivity.this, WelcomeActivity.class);
        startWelcomeScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startWelcomeScreen);
        // Removes this activity and any below it in the task, so Back from the welcome screen does
        // not return here.
        finishAffinity();
    }

    private void RequestMultiplePermission() {
        // API 33 (TIRAMISU) replaced the storage permissions with READ_MEDIA_IMAGES and added
        // POST_NOTIFICATIONS, so the requested set depends on the version.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
            // Creating String Array with Permissions.
            ActivityCompat.requestPermissions(SplashActivity.this, new String[]
                    {
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, RequestPermissionCode);
        }else{
            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.POST_NOTIFICATIONS
            }, RequestPermissionCode);
        }

        // Set after the request call so the result handler knows this activity asked for it.
        isPermissionRequested = true;
    }

    /**
     * Index 0 is CAMERA. Below Android 13, indexes 1 and 2 are the two storage permissions, and all
     * three must be granted to continue. On 13 and above they are READ_MEDIA_IMAGES and
     * POST_NOTIFICATIONS, and only CAMERA and READ_MEDIA_IMAGES must be granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Boolean isAndroid13OrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        // Results with another request code, or any that arrive while the flag is false, are
        // ignored.
        if (requestCode == RequestPermissionCode && isPermissionRequested) {
            // An empty result array, which Android returns when the request is interrupted, is
            // treated as a denial.
            if (grantResults.length > 0) {
                boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean ExternalFilePermission = false;
                boolean ExternalFileWritePermission = false;

                if(!isAndroid13OrAbove){
                    ExternalFilePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    ExternalFileWritePermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    // The version flag is reused as the overall verdict, e.g. CAMERA and READ
                    // granted but WRITE denied gives false and shows the exit dialog.
                    isAndroid13OrAbove = CameraPermission && ExternalFilePermission && ExternalFileWritePermission;
                }else{
                    ExternalFilePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    ExternalFileWritePermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    // POST_NOTIFICATIONS (index 2) is optional, as in CheckingPermissionIsEnabledOrNot
                    isAndroid13OrAbove = CameraPermission && ExternalFilePermission;

                }

                if (isAndroid13OrAbove) {
                    Toast.makeText(SplashActivity.this, "All Permissions are Granted", Toast.LENGTH_LONG).show();
                    BSLogger.i(LOG_TAG, "All permissions are granted.");
                    StartApplication();
                } else {
                    BSLogger.i(LOG_TAG, "All permissions are denied.");
                    PermissionDeniedExitDialog();
                }
            } else {
                BSLogger.i(LOG_TAG, "All permissions are denied (<0).");
                PermissionDeniedExitDialog();
            }

            // Cleared so a repeated callback does not start the app twice.
            isPermissionRequested = false;
        }
    }

    /**
     * Dialog id 1. Only OK finishes this activity; any other button leaves it open.
     */
    public void PermissionDeniedExitDialog() {
        // Uses its own anonymous listener rather than the activity's onDialogButtonClick, so this
        // dialog never enters the restore flow.
        BSErrorDialog.OnDialogButtonClickListener onDialogButtonClickListener = new BSErrorDialog.OnDialogButtonClickListener() {
            @Override
            public void onDialogButtonClick(int dialogId, int dialogButtonId) {
                switch (dialogButtonId) {
                    case BSErrorDialog.BUTTON_OK: {
                        BSLogger.e(LOG_TAG, " :: PermissionDeniedExitDialog : EXITING :: ");
                        finish();
                        break;
                    }
                }

            }
        };

        // Shows OK and No buttons with dialog id 1; only OK reaches finish() in the listener
        // above.
        BSErrorDialog.showDialog(
                mContext,
                getString(R.string.app_permission_dialog_title),
                getString(R.string.app_permission_required),
                getString(R.string.ok),
                getString(R.string.no),
                false,
                false,
                1,
                onDialogButtonClickListener).show();
    }

    /**
     * The result depends on the version: CAMERA plus both storage permissions below API 33, and
     * CAMERA plus READ_MEDIA_IMAGES from 33 on. POST_NOTIFICATIONS is never checked, so a missing
     * notification grant alone does not trigger a request.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {
        int CameraPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int ReadExternalFilePermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int WriteExternalFilePermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int ReadMediaImagePermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
            return CameraPermissionResult == PackageManager.PERMISSION_GRANTED &&
                    ReadExternalFilePermissionResult == PackageManager.PERMISSION_GRANTED &&
                    WriteExternalFilePermissionResult == PackageManager.PERMISSION_GRANTED;
        }

        return CameraPermissionResult == PackageManager.PERMISSION_GRANTED &&
                ReadMediaImagePermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        BSLogger.i(LOG_TAG, "SplashActivity :: onActivityResult :: requestCode : " + requestCode);
        // PASSCORD_RETURN_001 with RESULT_OK is taken as a successful password entry and goes
        // straight to the dashboard.
        if (requestCode == AppConstant.PASSCORD_RETURN_001 && resultCode == RESULT_OK) {
            BSLogger.i(LOG_TAG, "SplashActivity :: onActivityResult :: RETURN FROM PASSWORD ");
            initializeDashBoardActivityAndStart();
        }
    }

    private void initializeDashBoardActivityAndStart() {
        Intent dashboardIntent = new Intent(SplashActivity.this, DashboardActivity.class);
        // CLEAR_TOP reuses an existing DashboardActivity in the task and removes anything above
        // it.
        dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The payload is forwarded only for a notification launch; otherwise the dashboard
        // receives no extras.
        if (mWhoStartApplication == 1) {
            //Launch the Activity from notification click
            dashboardIntent.putExtra("APP_START_FROM_NOTIFICATION", mWhoStartApplication);

            //Check for the PushData model exist or not
            if (getIntent().hasExtra("PUSHDATAMODEL")) {
                mPushDataModel = (BSAuthRequestDetails) getIntent().getSerializableExtra("PUSHDATAMODEL");
                dashboardIntent.putExtra("PUSHDATAMODEL", mPushDataModel);
            }
        }

        dashboardIntent.setClass(getApplicationContext(), DashboardActivity.class);
        startActivity(dashboardIntent);

        if (mWhoStartApplication == 1) {
            //Reset the Intent
            getIntent().removeExtra("APP_START_FROM_NOTIFICATION");
        }

        finishAffinity();
    }

    /*
     *
     * Biometric
     *
     * */

    @Override
    public void onUsePassword() {
        // Only logs: the password path reaches the dashboard through onActivityResult with
        // PASSCORD_RETURN_001.
        BSLogger.e(LOG_TAG, "Use Password instead of fingerprint");
    }

    @Override
    public void onSucceeded() {
        BSLogger.e(LOG_TAG, "Login Successful using biometric");
        // This is the only biometric callback that moves on; failure, error and cancel only log
        // and leave this screen open.
        initializeDashBoardActivityAndStart();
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

    /**
     * OK enters the restore flow through BackupActivity; any other button clears the restore
     * flag and starts onboarding. This activity finishes either way.
     */
    @Override
    public void onDialogButtonClick(int dialogId, int dialogButtonId) {
        if (dialogButtonId == BSErrorDialog.BUTTON_OK) {
            // The choice is stored in the GlobalData singleton before navigation, so the next
            // screen can read it.
            GlobalData.getInstance().setRestoreFlow(true);
            startActivity(new Intent(this, BackupActivity.class));
        } else {
            GlobalData.getInstance().setRestoreFlow(false);
            startWelcomActivity();
        }
        // Runs on both branches, so this activity never stays under the next screen.
        finish();
    }

    /**
     * Returns true on the first package whose name matches either Play Store package name, and
     * false when none matches or the list is empty. MATCH_UNINSTALLED_PACKAGES also includes
     * packages that were uninstalled while keeping their data.
     */
    boolean isPlayStoreInstalled() {
        final PackageManager pm = getApplication().getPackageManager();
        final List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES);
        for (PackageInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(GooglePlayStorePackageNameOld)
                    || packageInfo.packageName.equals(GooglePlayStorePackageNameNew))
                return true;
        }
        return false;
    }
}
