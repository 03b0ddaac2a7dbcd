/*
 * Robolectric tests of the dashboard when no sites are stored. Each test starts the seeded
 * backend, empties the shared client list and launches the dashboard, and the backend is stopped
 * after each test. One test taps the add-site icon and reads the toast. The other opens settings
 * and checks that its back control finishes the settings screen.
 */
package com.callarix;

import android.app.Activity;

import com.callarix.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    private BackendServer backend;
    private DashboardActivity dashboard;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.start(AppHost.SEED);
        DataStore.getInstance().getClients().clear();
        dashboard = AppHost.launch(DashboardActivity.class, null);
    }

    @After
    public void tearDown() {
        AppHost.stop(backend);
    }

    @Test
    public void addSiteWithNoSitesSaysNoneAreRegistered() {
        dashboard.findViewById(R.id.img_add_site).performClick();
        // Gives the main looper 100 ms so the toast posted by the click is shown before it is
        // read.
        AppHost.idle(100);
        assertEquals("There are no sites registered.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsOpensSettingScreenWhoseBackClosesIt() {
        AppHost.withText(dashboard.getWindow().getDecorView(), dashboard.getString(R.string.settings)).performClick();
        Activity settings = AppHost.next(1000);
        assertEquals(SettingActivity.class, settings.getClass());
        AppHost.withText(settings.getWindow().getDecorView(), settings.getString(R.string.back)).performClick();
        assertTrue(settings.isFinishing());
    }
}
