/*
 * Answers whether a fingerprint check can run on this device. The SDK test gates every lookup of
 * the platform fingerprint service. The hardware and enrolment checks return false whenever that
 * lookup yields nothing, so they can be called on any API level.
 */
package com.callarix.Biometric;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

/**
 * Checks on the platform fingerprint service (API 23 and up).
 */
public class BiometricUtils {

    public static boolean isSdkVersionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isHardwareSupported(Context context) {
        FingerprintManager manager = fingerprintManager(context);
        return manager != null && manager.isHardwareDetected();
    }

    public static boolean isFingerprintAvailable(Context context) {
        FingerprintManager manager = fingerprintManager(context);
        return manager != null && manager.hasEnrolledFingerprints();
    }

    private static FingerprintManager fingerprintManager(Context context) {
        // Returning null below API 23 means FingerprintManager is never touched where it does not
        // exist. Both public checks treat null as unsupported.
        if (!isSdkVersionSupported()) {
            return null;
        }
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }
}
