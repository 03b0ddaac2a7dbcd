/*
 * Declares every outcome a fingerprint check can report. Four methods give the reasons it cannot
 * start, one reports an internal error as text, and the rest relay what the sensor said, with the
 * platform's codes and messages.
 */
package com.callarix.Biometric;

/**
 * Outcomes of a fingerprint check: the reasons it cannot run, and what the sensor reported.
 */
public interface BiometricCallback {

    void onSdkVersionNotSupported();

    void onBiometricAuthenticationNotSupported();

    void onBiometricAuthenticationNotAvailable();

    void onBiometricAuthenticationPermissionNotGranted();

    void onBiometricAuthenticationInternalError(String error);

    void onAuthenticationFailed();

    void onAuthenticationCancelled();

    void onAuthenticationSuccessful();

    void onAuthenticationHelp(int helpCode, CharSequence helpString);

    void onAuthenticationError(int errorCode, CharSequence errString);
}
