/*
 * Walks the welcome screen's view pager. Page 0 offers agreement or restoring from a backup, page
 * 1 collects name, email and mobile, and page 2 offers a lock choice. Each test clears shared
 * preferences and the registration and user details held in GlobalData, so every page starts
 * empty. All the helpers act on the page shown at the time: page() finds it by tag, next() clicks
 * its next button, and fill() and error() write and read its fields. Every helper call must
 * therefore follow a move to the intended page, and toLockChoice chains them to reach page 2 with
 * valid details.
 */
package com.callarix;

import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.callarix.helper.SharedPreferencesHelper;
import com.callarix.model.GlobalData;
import com.callarix.start.AppHost;
import com.callarix.utils.ActivityType;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Each page view is tagged with this base plus its index, so page 1 carries PAGE_TAG + 1.
     */
    private static final int PAGE_TAG = 2131951646;
    private final Application app = RuntimeEnvironment.getApplication();
    private WelcomeActivity welcome;

    @Before
    public void setUp() {
        SharedPreferencesHelper.setContext(app);
        SharedPreferencesHelper.getInstance().clear();
        // GlobalData is a singleton that lives across tests, so details kept by an earlier test
        // would break the null check on user details below.
        GlobalData.getInstance().setBsUserRegisterDetails(null);
        GlobalData.getInstance().setUserDetails(null);
    }

    private View page() {
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        // Returns null if no child carries the tag, and every caller would then throw on its
        // findViewById.
        return pager.findViewWithTag(PAGE_TAG + pager.getCurrentItem());
    }

    private int pageNumber() {
        return ((ViewPager) welcome.findViewById(R.id.view_pager)).getCurrentItem();
    }

    private void next() {
        page().findViewById(R.id.ll_next).performClick();
        // The idle after each click lets the work the click posts run before the next page lookup.
        AppHost.idle(100);
    }

    private void fill(String first, String last, String email, String mobile) {
        ((TextView) page().findViewById(R.id.edt_fname)).setText(first);
        ((TextView) page().findViewById(R.id.edt_lname)).setText(last);
        ((TextView) page().findViewById(R.id.edt_email)).setText(email);
        ((TextView) page().findViewById(R.id.edt_mb_number)).setText(mobile);
    }

    private CharSequence error(int field) {
        // Returns null when the field shows no error, which the assertNull checks depend on.
        return ((TextInputLayout) page().findViewById(field)).getError();
    }

    private void toLockChoice() {
        welcome = AppHost.launch(WelcomeActivity.class, null);
        next();
        // The mobile number is left empty and the details still pass, so that field is not
        // required to advance.
        fill("Ada", "Lovelace", "ada@example.com", "");
        next();
    }

    @Test
    public void agreeMovesToDetailsPage() {
        welcome = AppHost.launch(WelcomeActivity.class, null);
        // Page 0 shows an Agree button, and the first next() in every test is that agreement.
        assertTrue(AppHost.visibleText(welcome).contains("Agree"));
        next();
        assertEquals(1, pageNumber());
        assertTrue(page().findViewById(R.id.edt_email).isShown());
    }

    @Test
    public void restoreFromBackupOpensRestoreFlow() {
        welcome = AppHost.launch(WelcomeActivity.class, null);
        // The flag is reset first so that the assertion after the click proves the click itself
        // set it.
        GlobalData.getInstance().setRestoreFlow(false);
        page().findViewById(R.id.restore_from_backup).performClick();
        assertTrue(GlobalData.getInstance().isRestoreFlow());
        assertEquals(BackupActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyOrMalformedDetailsAreFlaggedAndPageStays() {
        welcome = AppHost.launch(WelcomeActivity.class, null);
        // The first click agrees on page 0; the second submits the empty details page, which must
        // stay put with each required field flagged.
        next();
        next();
        String required = welcome.getString(R.string.error_empty_field);
        assertEquals(1, pageNumber());
        assertEquals(required, error(R.id.til_fname));
        assertEquals(required, error(R.id.til_lname));
        assertEquals(required, error(R.id.til_email));

        // With both names filled their errors clear, but this address is still rejected while the
        // same address with ".com" passes in toLockChoice. The user details stay null because the
        // page did not advance.
        fill("Ada", "Lovelace", "ada@example", "");
        next();
        assertEquals(1, pageNumber());
        assertNull(error(R.id.til_fname));
        assertEquals(welcome.getString(R.string.error_valid_email), error(R.id.til_email));
        assertNull(GlobalData.getInstance().getUserDetails());
    }

    @Test
    public void validDetailsMoveToLockChoiceAndAreKept() {
        toLockChoice();
        // Reaching page 2 stores the entered names and email in GlobalData's user details.
        assertEquals(2, pageNumber());
        GlobalData.User user = GlobalData.getInstance().getUserDetails();
        assertEquals("Ada", user.getFirst_name());
        assertEquals("Lovelace", user.getLast_name());
        assertEquals("ada@example.com", user.getEmail());
    }

    @Test
    public void createPasswordOpensPasscodeScreen() {
        toLockChoice();
        // With no fingerprint set up, the next button is hidden and only create-password is
        // offered.
        assertEquals(View.GONE, page().findViewById(R.id.ll_next).getVisibility());
        page().findViewById(R.id.ll_create_password).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PasscodeActivity.class.getName(), started.getComponent().getClassName());
        // The passcode screen receives ActivityType.CreatePasscode under the extra key
        // "ActivityType".
        assertEquals(ActivityType.CreatePasscode, started.getSerializableExtra("ActivityType"));
    }

    @Test
    public void acceptedFingerprintStoresAuthTypeTwoAndOpensDashboard() {
        // The fingerprint shadow is set up before toLockChoice, so page 2 already sees detected
        // hardware and one enrolled fingerprint when it is reached.
        ShadowFingerprintManager fingerprint = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setDefaultFingerprints(1);
        toLockChoice();
        // With a fingerprint available, the next button is visible and labelled use_touch_id, and
        // clicking it shows an authentication dialog.
        assertEquals(View.VISIBLE, page().findViewById(R.id.ll_next).getVisibility());
        assertEquals(welcome.getString(R.string.use_touch_id),
                ((TextView) page().findViewById(R.id.txt_next)).getText().toString());
        next();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A successful scan stores auth type "2", starts the dashboard and finishes the welcome
        // screen.
        fingerprint.authenticationSucceeds();
        AppHost.idle(100);
        assertEquals("2", SharedPreferencesHelper.getInstance().getAuthType());
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
