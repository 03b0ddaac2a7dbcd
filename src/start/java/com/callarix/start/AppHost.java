/*
 * Static helpers that drive the app in a Robolectric run. start and stop bracket each run, and
 * launch and next bring up activities. idle and await advance the main looper, and call turns an
 * SDK callback into a return value. visibleText, withText and screenshot read the screen.
 * Everything runs on the test thread, which is also the main looper's thread. Answers from other
 * threads reach the looper only during idle's short real sleep, so every wait goes through idle.
 */
package com.callarix.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callarix.core.model.BSCallback;
import com.callarix.core.network.ApiClient;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.backend.BackendServer;
import standin.keystore.AndroidKeyStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part of a run under Robolectric: what the system does around the app. It registers
 * the keystore stand-in, runs the backend stand-in on localhost with the API URL setting pointing
 * at it, starts the content providers the manifest names, and starts each activity the app asks
 * for, as Android would.
 */
public final class AppHost {

    /**
     * A seed file path relative to the working directory. StartApp lets a "seed" system property
     * replace it.
     */
    public static final String SEED = "stubs/backend-seed.json";

    private AppHost() {
    }

    /**
     * The app's API client is made once per class loader, so a later run in the same JVM gets a
     * new backend on the port the setting already names.
     */
    public static BackendServer start(String seedFile) throws IOException {
        AndroidKeyStoreProvider.install();
        String url = System.getProperty(ApiClient.API_URL_PROPERTY);
        // With no URL set yet, port 0 is passed. On later runs, the port the property already
        // names is reused, so a URL naming port 8123 gives 8123 again.
        BackendServer backend = BackendServer.start(url == null ? 0 : URI.create(url).getPort(),
                Paths.get(seedFile));
        // The property now names the running backend, both for the API client and for the next
        // run's port lookup.
        System.setProperty(ApiClient.API_URL_PROPERTY, backend.url());
        Robolectric.setupContentProvider(PicassoProvider.class, "com.callarix.com.squareup.picasso");
        return backend;
    }

    public static void stop(BackendServer backend) {
        // The null check lets an @After call this even if start failed. The keystore provider is
        // removed in every case.
        if (backend != null) {
            backend.stop();
        }
        AndroidKeyStoreProvider.uninstall();
    }

    /** The user allows the given runtime permissions. */
    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    public static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // on screen.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /**
     * Runs the main looper for up to the given time, until the app asks for another activity, then
     * starts it and returns it; null when none was asked for.
     */
    public static Activity next(long millis) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = null;
        // Polls in steps of about 50 ms, so 2000 ms allows roughly 40 checks.
        long end = System.currentTimeMillis() + millis;
        while (intent == null && System.currentTimeMillis() < end) {
            idle(50);
            // getNextStartedActivity removes the intent it returns, so each request is launched
            // only once.
            intent = shadowOf(app).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        try {
            // The class named by the intent is launched with that same intent, so its extras reach
            // the new activity. A class that is not an Activity makes asSubclass throw
            // ClassCastException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper run for the given time, with real time passing for network answers. */
    public static void idle(long millis) {
        // idleFor moves the looper clock forward and runs delayed posts that fall due within
        // millis.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            // Then at most 50 ms of real sleep gives other threads time to post their answers.
            // idle(2000) still sleeps only 50 ms.
            Thread.sleep(Math.min(millis, 50));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // This second idle runs whatever those threads posted during the sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, or fails after the given time. */
    public static void await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before the deadline, so a condition that is already true
        // returns without idling. Each later try costs one idle(50).
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + millis + " ms");
            }
            idle(50);
        }
    }

    /**
     * Makes an SDK call and runs the main looper until its callback has answered; fails on an error,
     * or on an answer off the main thread, where the app's callers expect it as on a phone.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object call(Consumer<BSCallback> sdkCall) {
        // got doubles as the done flag. A success carrying null is therefore never seen, and await
        // fails after 5000 ms.
        AtomicReference<Object> got = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        sdkCall.accept(new BSCallback() {
            @Override
            public void onSuccess(Object t) {
                // Only a success records its thread. An error is rejected before the thread is
                // looked at.
                thread.set(Thread.currentThread());
                got.set(t);
            }

            @Override
            public void onError(Throwable t) {
                got.set(t);
            }
        });
        await(() -> got.get() != null, 5000);
        if (got.get() instanceof Throwable) {
            throw new AssertionError("the call failed", (Throwable) got.get());
        }
        // The main looper's thread is the test thread, so a callback posted to the main looper
        // shows up here as that thread.
        if (thread.get() != Looper.getMainLooper().getThread()) {
            throw new AssertionError("callback off the main thread");
        }
        return got.get();
    }

    /** The text of every TextView on screen (buttons and fields included) in the activity's window. */
    public static String visibleText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is hidden, either itself or through a parent, or is fully clipped off
        // screen, is skipped along with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are left out, so each entry is one non-empty line, in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /** Draws the activity's window into a PNG file (real pixels under GraphicsMode NATIVE). */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero size, so a window that hasn't been laid out still gives a
        // 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The shown view under root whose text is the given text (a button found by its label), or null. */
    public static View withText(View root, String label) {
        // The match is exact and case-sensitive on the whole text. isShown is checked only on the
        // match, so children of hidden groups are searched but never returned.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(label) && root.isShown()) {
            return root;
        }
        // Search is depth-first and the first match wins. The instanceof test in the loop
        // condition ends the loop at once for a leaf.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
