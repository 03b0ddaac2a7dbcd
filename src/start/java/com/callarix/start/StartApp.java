/*
 * Runs one launch from start to finish through AppHost and leaves its results on stdout and on
 * disk. The backend handle is kept in a field so that tearDown can stop it even when the test
 * throws.
 */
package com.callarix.start;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.callarix.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.backend.BackendServer;

/**
 * The start: launches the app as Android does, under Robolectric. The host creates
 * CallaRixMainApp and starts SplashActivity, the launcher; the user grants the permissions; each
 * screen the app opens is started in turn. Prints the visible text of the screen it rests on and
 * writes a PNG of it to target/start-screen.png.
 * Run with: mvn -B test -Dtest=StartApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private BackendServer backend;

    @Test
    public void start() throws Exception {
        // Passing -Dseed picks another seed file; otherwise AppHost.SEED is used.
        backend = AppHost.start(System.getProperty("seed", AppHost.SEED));
        AppHost.grant(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.POST_NOTIFICATIONS);
        Activity screen = AppHost.launch(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The first screen gets 3000 ms to ask for its successor, and later ones get 2000 ms. The
        // loop stops at the first screen that asks for none, and that screen is the one captured.
        for (Activity next = AppHost.next(3000); next != null; next = AppHost.next(2000)) {
            screen = next;
        }
        AppHost.idle(500);
        // The path is relative to the working directory, and the target directory must already
        // exist for the output stream to open.
        File png = new File("target/start-screen.png");
        AppHost.screenshot(screen, png);
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        System.out.println(AppHost.visibleText(screen));
        System.out.println("=== screenshot: " + png.getAbsolutePath() + " ===");
    }

    @After
    public void tearDown() {
        AppHost.stop(backend);
    }
}
