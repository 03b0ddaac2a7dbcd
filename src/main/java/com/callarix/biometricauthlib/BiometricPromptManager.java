/*
 * Runs one fingerprint check while a dialog is on screen. The dialog and the sensor share one
 * CancellationSignal: either dialog button cancels the sensor and reports its own outcome. A
 * sensor success or error dismisses the dialog and reports through the same callback. from must be
 * used to build an instance, because it refuses devices below API 23. Callers usually check
 * isBiometricPromptEnable before calling authenticate.
 */
package com.callarix.biometricauthlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.callarix.Biometric.BiometricUtils;
import com.callarix.R;

/**
 * Runs one fingerprint check on the platform FingerprintManager while a dialog asks for the
 * finger; the dialog's buttons give "use password" and cancel.
 */
public class BiometricPromptManager {

    /**
     * Every authenticate call ends in exactly one of onUsePassword, onSucceeded, onError or
     * onCancel. onFailed may come any number of times before that.
     */
    public interface OnBiometricIdentifyCallback {
        void onUsePassword();

        void onSucceeded();

        void onFailed();

        void onError(int code, String reason);

        void onCancel();
    }

    /**
     * The activity serves as the dialog's context and as the source of the fingerprint service.
     */
    private final Activity activity;

    private BiometricPromptManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Throws below API 23, where the platform has no fingerprint service.
     */
    public static BiometricPromptManager from(Activity activity) {
        if (!BiometricUtils.isSdkVersionSupported()) {
            throw new UnsupportedOperationException("Fingerprint needs Android 6.0 or later");
        }
        return new BiometricPromptManager(activity);
    }

    /**
     * True when the device has a fingerprint sensor and at least one enrolled finger.
     */
    public boolean isBiometricPromptEnable() {
        return BiometricUtils.isHardwareSupported(activity) && BiometricUtils.isFingerprintAvailable(activity);
    }

    public void authenticate(final OnBiometricIdentifyCallback callback) {
        // A fresh signal is made for each call, so cancelling one check never affects a later one.
        final CancellationSignal cancellationSignal = new CancellationSignal();
        // Because the dialog cannot be cancelled, only its buttons or the sensor callbacks close
        // it. Every close is therefore reported to the callback. The buttons' default behaviour
        // dismisses the dialog, so their handlers only cancel the sensor and report.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.use_touch_id)
                .setMessage(R.string.biometric_prompt_message)
                .setCancelable(false)
                .setPositiveButton(R.string.use_password, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The signal is cancelled before the callback runs, so the error the
                        // sensor raises for this cancellation is ignored below.
                        cancellationSignal.cancel();
                        callback.onUsePassword();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        cancellationSignal.cancel();
                        callback.onCancel();
                    }
                })
                .create();
        dialog.show();

        // No null check is made here. from has already ensured API 23, and callers are expected to
        // have checked isBiometricPromptEnable first.
        FingerprintManager manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        // The crypto object is null, so this only checks the finger and unlocks no key. The flags
        // are 0, and with no handler the callbacks arrive on the main looper, where touching the
        // dialog is allowed.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // The dialog is dismissed first, so the callback may open a new screen without the
                // dialog left on top.
                dialog.dismiss();
                callback.onSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                // Not recognised: the sensor stays on for another try.
                callback.onFailed();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Cancelling through the dialog also ends here; that case was reported already.
                if (cancellationSignal.isCanceled()) {
                    return;
                }
                dialog.dismiss();
                callback.onError(errorCode, String.valueOf(errString));
            }
        }, null);
    }
}
