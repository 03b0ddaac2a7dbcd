/*
 * Tests the passcode screen in its create and verify modes, chosen by the "ActivityType" extra.
 * The type helper clicks one keypad view per character, where a digit picks KEYS by its value and
 * '<' is delete, and then waits so the screen can act on the full entry. Each test starts from
 * cleared preferences. Outcomes are judged by the stored passcode and auth type, the started
 * activity, the result code, and whether the entry dots were reset.
 */
package com.callarix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.callarix.helper.SharedPreferencesHelper;
import com.callarix.start.AppHost;
import com.callarix.utils.ActivityType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasscodeActivityTest {

    private static final int[] KEYS = {R.id.txt_zero, R.id.txt_one, R.id.txt_two, R.id.txt_three, R.id.txt_four,
            R.id.txt_five, R.id.txt_six, R.id.txt_seven, R.id.txt_eight, R.id.txt_nine};
    private final Application app = RuntimeEnvironment.getApplication();
    private PasscodeActivity screen;

    @Before
    public void setUp() {
        SharedPreferencesHelper.setContext(app);
        SharedPreferencesHelper.getInstance().clear();
    }

    private void open(ActivityType type) {
        screen = AppHost.launch(PasscodeActivity.class,
                new Intent(app, PasscodeActivity.class).putExtra("ActivityType", type));
    }

    private void type(String keys) {
        for (char key : keys.toCharArray()) {
            // For example, '7' gives KEYS[7], which is R.id.txt_seven, because key - '0' turns the
            // digit character into its index.
            screen.findViewById(key == '<' ? R.id.txt_delete : KEYS[key - '0']).performClick();
            AppHost.idle(10);
        }
        // The longer pause after a whole entry lets the screen handle the sixth digit before the
        // next entry or assert.
        AppHost.idle(500);
    }

    private boolean dotsCleared() {
        // Only the first and last dots are checked; both showing the empty-dot drawable is taken
        // to mean the whole row was reset.
        for (int dot : new int[] {R.id.img_1, R.id.img_6}) {
            ImageView image = screen.findViewById(dot);
            if (shadowOf(image.getDrawable()).getCreatedFromResId()
                    != R.drawable.bg_blue_dark_with_transparent_half_circle_thick) {
                return false;
            }
        }
        return true;
    }

    private void assertOpensDashboard() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void differentEntriesClearAndAskAgain() {
        open(ActivityType.CreatePasscode);
        type("123456");
        assertEquals(screen.getString(R.string.msg_confirm_password),
                ((TextView) screen.findViewById(R.id.txt_create_password_msg)).getText().toString());
        type("654321");
        assertTrue(dotsCleared());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A mismatched confirmation must store no passcode and start nothing; the next entry is
        // then compared with the first again.
        assertEquals("", SharedPreferencesHelper.getInstance().getPasscode());
        type("123456");
        assertOpensDashboard();
    }

    @Test
    public void equalEntriesStorePasscodeAndAuthTypeOneAndOpenDashboard() {
        open(ActivityType.CreatePasscode);
        type("123456");
        type("123456");
        assertEquals("123456", SharedPreferencesHelper.getInstance().getPasscode());
        assertEquals("1", SharedPreferencesHelper.getInstance().getAuthType());
        assertOpensDashboard();
    }

    @Test
    public void deleteRemovesTheLastDigitOfEachEntry() {
        open(ActivityType.CreatePasscode);
        // "129<3456" drops the 9 and leaves 123456, and "1234<<3456" drops the 4 and the 3 and
        // leaves 123456, so the two entries match only if each delete removes exactly the last
        // digit.
        type("129<3456");
        type("1234<<3456");
        assertEquals("123456", SharedPreferencesHelper.getInstance().getPasscode());
    }

    @Test
    public void verificationClearsWrongPasscodeAndReturnsOkForTheRightOne() {
        SharedPreferencesHelper.getInstance().setPasscode("135790");
        open(ActivityType.PasscodeVerification);
        assertTrue(AppHost.visibleText(screen).contains(screen.getString(R.string.enter_password)));
        type("135791");
        assertTrue(dotsCleared());
        assertFalse(screen.isFinishing());
        // A wrong code leaves the screen open, and the right one finishes it with RESULT_OK for
        // the caller.
        type("135790");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
