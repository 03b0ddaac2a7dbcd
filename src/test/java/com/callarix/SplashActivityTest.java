/*
 * Drives the splash screen under Robolectric and checks where it routes once the camera and image
 * permissions are settled. Each test starts with a fresh backend and cleared shared preferences.
 * startGranted grants the permissions before launch and takes the activity started next.
 * answerRequest launches without grants and feeds a permission result back into the activity by
 * hand. With no stored auth type the app goes to the welcome screen, and with auth type "1" it
 * goes to the dashboard; a refusal instead shows a dialog and starts nothing.
 */
package com.callarix;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.callarix.helper.SharedPreferencesHelper;
import com.callarix.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // The returned server is kept so that tearDown stops the same instance this test started.
        backend = AppHost.start(AppHost.SEED);
        SharedPreferencesHelper.setContext(RuntimeEnvironment.getApplication());
        // The stored auth type decides the route, so a value left by an earlier test would turn
        // the welcome case into a dashboard case.
        SharedPreferencesHelper.getInstance().clear();
    }

    @After
    public void tearDown() {
        AppHost.stop(backend);
    }

    private static Activity startGranted() {
        // The permissions are granted before launch, so the splash has nothing to ask and goes
        // straight on to start its next activity.
        AppHost.grant(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        AppHost.launch(SplashActivity.class, null);
        return AppHost.next(3000);
    }

    @Test
    public void grantedWithoutAuthTypeGoesToWelcome() {
        assertEquals(WelcomeActivity.class, startGranted().getClass());
    }

    @Test
    public void grantedWithStoredAuthTypeGoesToDashboard() {
        // Storing auth type "1" before launch is the only change from the previous test, and it
        // moves the route from welcome to dashboard.
        SharedPreferencesHelper.getInstance().setAuthType("1");
        assertEquals(DashboardActivity.class, startGranted().getClass());
    }

    /** The user answers each permission asked for, in order, with the result given for it. */
    private SplashActivity answerRequest(int result, String... refused) {
        SplashActivity splash = AppHost.launch(SplashActivity.class, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Activities queued by the launch itself are dropped here, so the later assertNull sees
        // only what the permission result starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Example: with result GRANTED and refused holding POST_NOTIFICATIONS, every asked
            // permission is granted except notifications, which is denied. A refused name that was
            // never asked for has no effect.
            results[i] = Arrays.asList(refused).contains(asked.requestedPermissions[i]) ? PackageManager.PERMISSION_DENIED : result;
        }
        // Passes back the request code and permission order the activity itself used, so the
        // activity can match the answer to its own request.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return splash;
    }

    @Test
    public void permissionsAllowedAtTheRequestStartTheApp() {
        answerRequest(PackageManager.PERMISSION_GRANTED);
        assertEquals(WelcomeActivity.class, AppHost.next(3000).getClass());
        // Refusing only the notification permission still starts the app, so that permission is
        // not needed to proceed.
        answerRequest(PackageManager.PERMISSION_GRANTED, Manifest.permission.POST_NOTIFICATIONS);
        assertEquals(WelcomeActivity.class, AppHost.next(3000).getClass());
    }

    @Test
    public void refusedPermissionsShowDialogWhoseOkClosesTheApp() {
        SplashActivity splash = answerRequest(PackageManager.PERMISSION_DENIED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.app_permission_required),
                ((TextView) dialog.findViewById(R.id.txt_dialog_message)).getText().toString());
        // While the dialog is up no activity has been started, so the app does not move on with
        // permissions refused.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The OK button is found by its text in the dialog's window, and clicking it must finish
        // the splash.
        AppHost.withText(dialog.getWindow().getDecorView(), "OK").performClick();
        assertTrue(splash.isFinishing());
    }
}
