/*
 * Calls the app version check against a backend started before each test and stopped after it.
 * AppHost.call turns the callback into a returned value, so each check reads as a plain result.
 */
package com.callarix.core;

import com.callarix.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

import static org.junit.Assert.assertEquals;

/** CallaRix.checkAppVersion against the stand-in's minimum version 1.2. */
@RunWith(RobolectricTestRunner.class)
public class AppVersionCheckTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.start(AppHost.SEED);
    }

    @After
    public void tearDown() {
        AppHost.stop(backend);
    }

    @Test
    public void versionsFromTheMinimumUpAreCompatible() {
        // Versions 1.2 and 2.0 are accepted while 1.1 and 0.9 are refused, so the check passes the
        // lowest allowed version and anything above it.
        assertEquals(true, check("1.2"));
        assertEquals(true, check("2.0"));
        assertEquals(false, check("1.1"));
        assertEquals(false, check("0.9"));
    }

    private static Object check(String version) {
        // The result is compared with true and false, so the check's success value is a Boolean.
        return AppHost.call(cb -> CallaRix.checkAppVersion(version, cb));
    }
}
