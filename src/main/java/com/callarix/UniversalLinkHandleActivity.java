/*
 * Resolves an incoming link into a CallaRix request and hands it to the right screen. On each
 * onStart it checks permissions through AppUtils and either requests them or resolves the Firebase
 * Dynamic Link from the launch intent; both the success and the failure listener then call
 * getDataFromIntent. That method prefers the dynamic-link URI, falls back to the intent's data
 * URI, and splits the path into a request type and an id. It then fetches registration or
 * authentication details from the SDK. Registration details go to SplashActivity through
 * GlobalData, and authentication details go to LoginConsentActivity or SplashActivity. The
 * progress GIF is visible while each lookup or fetch is pending.
 */
package com.callarix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.callarix.core.CallaRix;
import com.callarix.core.error.BSException;
import com.callarix.core.model.BSAuthRequestDetails;
import com.callarix.core.model.BSCallback;
import com.callarix.core.model.BSUserRegisterDetails;
import com.callarix.core.util.BSLogger;
import com.callarix.firebase.NotificationUtils;
import com.callarix.model.GlobalData;
import com.callarix.utils.AppUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.droidsonroids.gif.GifImageView;

public class UniversalLinkHandleActivity extends AppCompatActivity {


    private final static String LOG_TAG = UniversalLinkHandleActivity.class.getSimpleName();
    private Context context;
    GifImageView progress;
    /**
     * Stays null until a dynamic link resolves; once set, it takes priority over the intent's own
     * data URI.
     */
    Uri data = null;

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the activity becomes visible, so once permissions are granted the
        // link lookup runs again on every return.
        if (AppUtils.CheckingPermissionIsEnabledOrNot(this)) {
            BSLogger.i(LOG_TAG, "All Permissions Granted Successfully, Starting Application now");
            getDynamicLink();

        } else {
            BSLogger.i(LOG_TAG, "Asking user Permissions to start application.");
            AppUtils.RequestMultiplePermission(this);

        }
    }

    private void getDynamicLink() {
        BSLogger.d(LOG_TAG, "getDynamicLink() called");
        // Hidden again by whichever of the two listeners fires.
        this.progress.setVisibility(View.VISIBLE);
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        progress.setVisibility(View.INVISIBLE);
                        // Get deep link from result (may be null if no link is found)
                        BSLogger.d(LOG_TAG, "Dynamic Link : onSuccess");
                        Uri deepLink = null;
                        // A null result leaves data unchanged, so getDataFromIntent falls back to
                        // the intent's URI.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            data = deepLink;
                            BSLogger.d(LOG_TAG, "DeepLink: " + deepLink);
                        }
                        try {
                            getDataFromIntent();
                        } catch (BSException e) {
                            e.printStackTrace();
                            // BSException comes from the SDK init inside getDataFromIntent and is
                            // shown to the user as a dialog.
                            AppUtils.showDialog(context, e.getMessage());
                        }

                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        progress.setVisibility(View.INVISIBLE);
                        BSLogger.d(LOG_TAG, "Dynamic Link : onFailure");
                        try {
                            // A failed lookup is not fatal: the plain intent URI is still tried.
                            getDataFromIntent();
                        } catch (BSException bsException) {
                            bsException.printStackTrace();
                            AppUtils.showDialog(context, bsException.getMessage());
                        }
                        BSLogger.d(LOG_TAG, "getDynamicLink:onFailure" + e.getMessage());


                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_link);
        this.progress = findViewById(R.id.img_loader);
        // Registration is paired with the unregister call in onDestroy; EventBus.register requires
        // this class to have a @Subscribe method, and it does (onGetBSUserRegisterResponseEvent).
        EventBus.getDefault().register(this);
        this.context = this;
        this.progress.setVisibility(View.INVISIBLE);


    }

    /**
     * Only AppUtils.RequestPermissionCode is handled here. Results are read by position: the first
     * two must be granted, and below Android 13 the third as well. The reused boolean ends up
     * meaning all required results were granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Unlike SplashActivity, there is no request flag here: any result with this code is
        // handled.
        if (requestCode == AppUtils.RequestPermissionCode) {
            if (grantResults.length > 0) {

                boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean ExternalFilePermission = false;
                boolean ExternalFileWritePermission = false;

                boolean isAndroid13OrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;

                if (!isAndroid13OrAbove) {
                    ExternalFilePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    ExternalFileWritePermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    isAndroid13OrAbove = CameraPermission && ExternalFilePermission && ExternalFileWritePermission;
                } else {
                    // From API 33 on, the third result (index 2) is not read, so it does not
                    // affect whether the app continues.
                    ExternalFilePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    isAndroid13OrAbove = CameraPermission && ExternalFilePermission;

                }

                if (isAndroid13OrAbove) {
                    Toast.makeText(this, "All Permissions are Granted", Toast.LENGTH_LONG).show();
                    BSLogger.i(LOG_TAG, "All permissions are granted.");
                    getDynamicLink();
                } else {
                    BSLogger.i(LOG_TAG, "All permissions are denied.");
                    AppUtils.PermissionDeniedExitDialog(this);
                }
            } else {
                BSLogger.i(LOG_TAG, "All permissions are denied.");
                AppUtils.PermissionDeniedExitDialog(this);
            }
        }
    }

    private void getDataFromIntent() throws BSException {
        // Keeps a URI that a resolved dynamic link has already stored.
        if (data == null)
            data = getIntent().getData();
        BSLogger.d(LOG_TAG, "Data: " + data);
        if (data == null) {
            AppUtils.showToast(this, "Incorrect Link", false);
            return;
        }
        // Path is expected as /<request type>/<id>
        List<String> segments = data.getPathSegments();
        // For example, a path like /registration has only one segment and ends here with the
        // toast.
        if (segments == null || segments.size() < 2) {
            AppUtils.showToast(this, "Incorrect Link", false);
            return;
        }
        String requestType = segments.get(0);
        // For example, /registration/abc gives request type "registration" and id "abc"; trim
        // drops surrounding whitespace.
        String id = segments.get(1).trim();
        String endPointUrl = data.getQueryParameter("endpoint");
        // Init only runs if the SDK has not been initialized yet, and it may throw the BSException
        // that the caller turns into a dialog.
        if (!CallaRix.isSDKInitialized()) {
            CallaRix.init(this);
        }
        // The match is exact and case-sensitive; any other first segment, e.g. "auth", is sent to
        // the authentication lookup.
        if ("registration".equals(requestType)) {
            this.progress.setVisibility(View.VISIBLE);
            CallaRix.getRegistrationDetails(id, new BSCallback<BSUserRegisterDetails>() {
                @Override
                public void onError(Throwable throwable) {
                    progress.setVisibility(View.INVISIBLE);
                    // On error the progress is hidden and the message is shown, but the activity
                    // stays open.
                    AppUtils.showDialog(context, throwable.getMessage());
                }

                @Override
                public void onSuccess(BSUserRegisterDetails bsUserRegisterDetails) {
                    onGetBSUserRegisterResponseEvent(bsUserRegisterDetails);
                }
            });
        } else {
            this.progress.setVisibility(View.VISIBLE);

            CallaRix.getAuthenticationDetails(id, new BSCallback<BSAuthRequestDetails>() {
                @Override
                public void onError(Throwable throwable) {
                    progress.setVisibility(View.INVISIBLE);
                    AppUtils.showDialog(context, throwable.getMessage());
                }

                @Override
                public void onSuccess(BSAuthRequestDetails bsAuthRequestDetails) {
                    onGetBSAuthRequestDetails(bsAuthRequestDetails);
                }
            });
        }
    }

    public void onGetBSAuthRequestDetails(BSAuthRequestDetails details) {
        progress.setVisibility(View.INVISIBLE);
        // If isAppIsInBackground returns true, LoginConsentActivity opens directly. Otherwise
        // SplashActivity is restarted with APP_START_FROM_NOTIFICATION set to 1, and its onCreate
        // reads the payload and forwards it to DashboardActivity.
        if (NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            BSLogger.e(LOG_TAG, "App is in front: Initializing LoginConsentActivity");
            Intent notifyIntent = new Intent(getApplicationContext(), LoginConsentActivity.class);
            notifyIntent.putExtra("PUSHDATAMODEL", details);
            // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK; SINGLE_TOP
            // reuses the consent screen if it is already on top.
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(notifyIntent);

        } else {
            BSLogger.e(LOG_TAG, "callarix is not running state - Restart Application: Initializing SplashActivity");
            Intent notifyIntent = new Intent(getApplicationContext(), SplashActivity.class);
            notifyIntent.putExtra("PUSHDATAMODEL", details);
            // Launch the Activity from notification click
            notifyIntent.putExtra("APP_START_FROM_NOTIFICATION", 1);
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(notifyIntent);

        }
        // Runs on both branches, so the link handler never stays on the back stack.
        finish();
    }

    /**
     * Called directly from the registration callback and also subscribed on EventBus, so a posted
     * BSUserRegisterDetails event follows the same path.
     */
    @Subscribe
    public void onGetBSUserRegisterResponseEvent(BSUserRegisterDetails bsUserRegisterDetails) {
        progress.setVisibility(View.INVISIBLE);
        // Both GlobalData values are set before the null check, so the registration flag is true
        // even when the details are null.
        GlobalData.getInstance().setRegistrationFlow(true);
        GlobalData.getInstance().setBsUserRegisterDetails(bsUserRegisterDetails);
        if (bsUserRegisterDetails != null) {
            // Restarts SplashActivity with CLEAR_TOP; the registration data reaches later screens
            // through GlobalData, not as an intent extra.
            startActivity(new Intent(this.context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else {
            AppUtils.showDialog(this.context, "Unkown Error");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
