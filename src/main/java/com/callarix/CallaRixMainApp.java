/*
 * Application class whose onCreate only calls the framework's version and adds nothing.
 */
package com.callarix;

import android.app.Application;

public class CallaRixMainApp extends Application {

    private static final String LOG_TAG = CallaRixMainApp.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
