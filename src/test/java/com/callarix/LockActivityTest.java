/*
 * Tests the lock screen's two choices: creating a passcode and unlocking by fingerprint. Each test
 * clears the stored preferences first. The lock activity is launched by the first tap and kept in
 * a field, so later checks can see whether it is finishing. Fingerprint tests take Robolectric's
 * fingerprint shadow, mark its hardware as present and drive failed and successful touches through
 * it. They then check the dialog, the stored auth type and the started activity.
 */
package com.callarix;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.TextView;

import com.callarix.helper.SharedPreferencesHelper;
import com.callarix.start.AppHost;
import com.callarix.utils.ActivityType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LockActivity lock;

    @Before
    public void setUp() {
        SharedPreferencesHelper.setContext(app);
        SharedPreferencesHelper.getInstance().clear();
    }

    /**
     * Marks sensor hardware as detected but enrolls no fingerprint; callers add fingerprints only
     * when the case needs them.
     */
    private static ShadowFingerprintManager sensor() {
        ShadowFingerprintManager fingerprint = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        return fingerprint;
    }

    private void tap(String label) {
        // Reuses the activity already launched in this test, so every tap acts on the same screen
        // whose state is asserted later.
        lock = lock != null ? lock : AppHost.launch(LockActivity.class, null);
        View button = AppHost.withText(lock.getWindow().getDecorView(), label);
        button.performClick();
    }

    @Test
    public void createPasswordOpensPasscodeScreen() {
        tap(app.getString(R.string.create_password));
        Activity next = AppHost.next(1000);
        assertEquals(PasscodeActivity.class, next.getClass());
        assertEquals(ActivityType.CreatePasscode, next.getIntent().getSerializableExtra("ActivityType"));
    }

    @Test
    public void biometricButtonWithoutEnrolledFingerprintShowsDialog() {
        sensor();
        tap(app.getString(R.string.use_touch_id));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.biometric_error_generic),
                ((TextView) dialog.findViewById(R.id.txt_dialog_message)).getText().toString());
        assertFalse(lock.isFinishing());
    }

    @Test
    public void rejectedTouchKeepsSensorOnThenAcceptedOneStoresAuthTypeTwo() {
        ShadowFingerprintManager fingerprint = sensor();
        fingerprint.setDefaultFingerprints(1);
        tap(app.getString(R.string.use_touch_id));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A failed touch must leave the dialog up and start nothing, so the user can try again;
        // only the later success stores auth type "2" and moves to the dashboard.
        fingerprint.authenticationFails();
        AppHost.idle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // This read returns null and takes nothing from the queue, so the dashboard intent checked
        // below is the first one started.
        assertNull(shadowOf(app).getNextStartedActivity());
        fingerprint.authenticationSucceeds();
        AppHost.idle(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2", SharedPreferencesHelper.getInstance().getAuthType());
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }
}
