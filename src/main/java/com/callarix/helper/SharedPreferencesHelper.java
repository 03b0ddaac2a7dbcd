/*
 * Process-wide singleton over a private SharedPreferences file holding a passcode and an auth type
 * as strings. setContext must run before any getter or setter, because it alone creates the static
 * preferences handle; calls made before it throw NullPointerException. Only the first setContext
 * opens the file, and later calls replace the stored context but keep the same handle.
 */
package com.callarix.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedPreferencesHelper {
    private static final String LOG_TAG = SharedPreferencesHelper.class.getSimpleName();

    private static SharedPreferencesHelper sharedPreferencesHelper;
    private static SharedPreferences sharedPreferences;
    private static Context context;

    private static final String SHARED_PREF_NAME = "BSAUTH_KEYSTORE_SETTING";
    private static final String PREF_KEY_PASSCODE = "PREF_KEY_PASSCODE";
    private static final String PREF_KEY_AUTHTYPE = "PREF_KEY_AUTHTYPE";


    private SharedPreferencesHelper() {
    }

    public static SharedPreferencesHelper getInstance() {
        if (sharedPreferencesHelper == null) {
            sharedPreferencesHelper = new SharedPreferencesHelper();
        }

        return sharedPreferencesHelper;
    }

    public static void setContext(Context cntxt) {
        context = cntxt;

        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        }
    }

    private String getString(String key) {
        // A missing key reads as an empty string, so an unset passcode and one set to "" look the
        // same.
        return sharedPreferences.getString(key, "");
    }

    private void putString(String key, String value) {
        try {
            // apply() writes to disk asynchronously; an exception thrown by the editor here is
            // logged and then rethrown to the caller.
            sharedPreferences.edit().putString(key, value).apply();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Report Exception while saving info into preference" + e.getMessage());
            throw e;
        }
    }

    public void clear() {
        // Removes every key in this file, not just the two used here, and commit() blocks until
        // the write is done.
        sharedPreferences.edit().clear().commit();
    }

    private boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    private void putBoolean(String key, boolean bValue) {
        try {
            sharedPreferences.edit().putBoolean(key, bValue).apply();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Report Exception while saving info into preference" + e.getMessage());
            throw e;
        }
    }

    public void setPasscode(String passcode) {
        putString(PREF_KEY_PASSCODE, passcode);
    }

    public String getPasscode() {
        return getString(PREF_KEY_PASSCODE);
    }

    public void setAuthType(String authType) {
        putString(PREF_KEY_AUTHTYPE, authType);
    }

    public String getAuthType() {
        return getString(PREF_KEY_AUTHTYPE);
    }

}
