package com.callarix.core;

import android.os.Looper;

import com.callarix.core.model.BSCallback;
import com.callarix.start.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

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
        assertEquals(true, check("1.2"));
        assertEquals(true, check("2.0"));
        assertEquals(false, check("1.1"));
        assertEquals(false, check("0.9"));
    }

    private static Object check(String version) {
        AtomicReference<Object> got = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        CallaRix.checkAppVersion(version, new BSCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean compatible) {
                thread.set(Thread.currentThread());
                got.set(compatible);
            }

            @Override
            public void onError(Throwable t) {
                got.set(t);
            }
        });
        AppHost.await(() -> got.get() != null, 5000);
        assertSame("callback off the main thread", Looper.getMainLooper().getThread(), thread.get());
        return got.get();
    }
}
