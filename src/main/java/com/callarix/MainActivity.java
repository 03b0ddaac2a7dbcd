/*
 * Sets up a plain layout and answers each biometric callback with a toast, so every outcome of an
 * authentication attempt is shown to the user. Fixed outcomes use string resources, while the help
 * and error callbacks show the text they are given. Nothing here starts authentication; the
 * callbacks only take effect once something registers this activity as the BiometricCallback.
 */
package com.callarix;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.callarix.Biometric.BiometricCallback;
import com.callarix.utils.AppUtils;

public class MainActivity extends AppCompatActivity implements BiometricCallback {

    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void onSdkVersionNotSupported() {
        AppUtils.showToast(
                getApplicationContext(),
                getString(R.string.biometric_error_sdk_not_supported),
                true
        );
    }

    @Override
    public void onBiometricAuthenticationNotSupported() {
        AppUtils.showToast(
                getApplicationContext(),
                getString(R.string.biometric_error_hardware_not_supported),
                true
        );
    }

    @Override
    public void onBiometricAuthenticationNotAvailable() {
        AppUtils.showToast(
                getApplicationContext(),
                getString(R.string.biometric_error_fingerprint_not_available),
                true
        );
    }

    @Override
    public void onBiometricAuthenticationPermissionNotGranted() {
        AppUtils.showToast(
                getApplicationContext(),
                getString(R.string.biometric_error_permission_not_granted),
                true
        );
    }

    /**
     * Shows the error text as it was passed in, without a resource lookup.
     */
    @Override
    public void onBiometricAuthenticationInternalError(String error) {
        AppUtils.showToast(
                getApplicationContext(),
                error,
                true
        );
    }

    /**
     * One rejected attempt, shown with the biometric_failure resource.
     */
    @Override
    public void onAuthenticationFailed() {
        AppUtils.showToast(
                getApplicationContext(),
                getString(R.string.biometric_failure),
                true
        );
    }

    @Override
    public void onAuthenticationCancelled() {
        AppUtils.showToast(
                getApplicationContext(),
                getString(R.string.biometric_cancelled),
                true
        );
    }

    @Override
    public void onAuthenticationSuccessful() {
        AppUtils.showToast(
                getApplicationContext(),
                getString(R.string.biometric_success),
                true
        );
    }

    /**
     * The help text is converted with toString() and shown as it arrives; helpCode is not used.
     */
    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        AppUtils.showToast(
                getApplicationContext(),
                helpString.toString(),
                true
        );
    }

    /**
     * The error string is shown as it arrives; errorCode is not used.
     */
    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        AppUtils.showToast(
                getApplicationContext(),
                errString.toString(),
                true
        );
    }
}
