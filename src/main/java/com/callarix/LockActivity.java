/*
 * Lock screen that lets the user in by biometric prompt or sends them to passcode creation.
 * onCreate builds the biometric manager; if that throws, an error dialog whose OK closes the app
 * is shown. A successful biometric check records the auth type and replaces this screen with the
 * dashboard. Failure, error, cancel and the password option only log and leave the user here.
 */
package com.callarix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.callarix.biometricauthlib.BiometricPromptManager;
import com.callarix.core.util.BSLogger;
import com.callarix.helper.BSErrorDialog;
import com.callarix.helper.SharedPreferencesHelper;
import com.callarix.utils.ActivityType;

public class LockActivity extends AppCompatActivity {
    private static final String TAG = LockActivity.class.getSimpleName();
    private Context context;
    private BiometricPromptManager mBiometricManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);

        ButterKnife.bind(this);
        context = this;
        try {
            // Any exception from building the manager is treated as unsupported hardware.
            mBiometricManager = BiometricPromptManager.from(this);
        } catch (Exception ex) {
            BSLogger.e(TAG, ex.getMessage());
            BiometricErrorDialog(getString(R.string.biometric_error_hardware_not_supported));
        }
    }

    public void BiometricErrorDialog(String Msg) {
        BSErrorDialog.showDialog(this,
                getString(R.string.app_generic_exception_title),
                Msg,
                getString(R.string.close),
                getString(R.string.no),
                false,
                false,
                1,
                new BSErrorDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int dialogID, int clickedButton) {
                        switch (clickedButton) {
                            case BSErrorDialog.BUTTON_OK:
                                BSLogger.e(TAG, "WelcomeActivity :: Biometric Error Dialog : OK :: ");
                                moveTaskToBack(true);
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(1);
                                break;
                            default:
                                break;
                        }
                    }
                }
        ).show();
    }


    /**
     * Opens the passcode screen in create mode; the lock screen is not finished, so it stays in
     * the back stack underneath.
     */
    public void createPassword(View view) {
        Intent intent = new Intent(LockActivity.this, PasscodeActivity.class);
        intent.putExtra("ActivityType", ActivityType.CreatePasscode);
        startActivity(intent);
    }


    public void biometricAuth(View view) {

        // When the biometric prompt is not enabled, a generic error dialog is shown instead, and
        // its OK only logs.
        if (mBiometricManager.isBiometricPromptEnable()) {
            mBiometricManager.authenticate(new BiometricPromptManager.OnBiometricIdentifyCallback() {
                @Override
                public void onUsePassword() {
                    BSLogger.e(TAG, "User Password instead of fingerprint");

                }

                @Override
                public void onSucceeded() {
                    BSLogger.e(TAG, "Login Successful using biometric");
                    // The auth type is saved before navigation, so it is already stored when the
                    // dashboard starts.
                    SharedPreferencesHelper.getInstance().setAuthType("2");
                    Intent intent = new Intent(context, DashboardActivity.class);

                    // CLEAR_TOP plus finish removes the lock screen, so back from the dashboard
                    // cannot return to it.
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                }

                @Override
                public void onFailed() {
                    BSLogger.e(TAG, "Failed to authenticate user using Biometric control");
                }

                @Override
                public void onError(int code, String reason) {
                    BSLogger.e(TAG, "Error occurred while authenticating user:" + reason);
                }

                @Override
                public void onCancel() {
                    BSLogger.e(TAG, "User choose the cancel option from biometric dialog");
                }
            });
        } else {
            BSErrorDialog.showDialog(context,
                    getString(R.string.app_name),
                    getString(R.string.biometric_error_generic),
                    getString(R.string.ok),
                    getString(R.string.no),
                    false,
                    false,
                    1,
                    new BSErrorDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int dialogID, int clickedButton) {
                            switch (clickedButton) {
                                case BSErrorDialog.BUTTON_OK:
                                    BSLogger.e(TAG, " :: BSErrorDialog : BUTTON_OK :: ");
                                    break;
                            }
                        }
                    }
            ).show();
        }
    }
}
