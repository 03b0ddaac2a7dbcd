/*
 * Forwards debug, info and error messages to android.util.Log under the caller's tag. Each message
 * is first passed through String.valueOf.
 */
package com.callarix.core.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log used across the app and SDK.
 */
public class BSLogger {

    public static void d(String tag, String message) {
        // String.valueOf turns a null message into the text null, so logging never fails on a null
        // message.
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
