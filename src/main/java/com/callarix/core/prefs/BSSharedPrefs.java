/*
 * Keeps a lazily created singleton over a private SharedPreferences file and reads a
 * Base64-encoded seed from it. setContext has to run before getSeed, because the preferences
 * object stays null until then.
 */
package com.callarix.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.callarix.core.util.BSLogger;

public class BSSharedPrefs {


    private static final String LOG_TAG = BSSharedPrefs.class.getSimpleName();
    private static final String SHARED_PREF_NAME = "BSAUTH_KEYSTORE_SETTING";
    private static final String PREF_KEY_USERID = "PREF_KEY_USERID";
    private static final String PREF_KEY_DID = "PREF_KEY_DID";
    private static final String PREF_KEY_IV = "PREF_KEY_IV";
    private static final String PREF_KEY_SEED = "PREF_KEY_SEED";
    /**
     * The field is static and shared. Later setContext calls replace mContext but never reopen the
     * file, because the null check only passes once.
     */
    private static SharedPreferences sharedPreferences;
    private static Context mContext;
    private static BSSharedPrefs instance;

    private BSSharedPrefs() {
    }

    public static BSSharedPrefs getInstance() {
        if (instance == null) {
            instance = new BSSharedPrefs();
        }
        return instance;
    }

    public void setContext(Context context) {
        BSSharedPrefs.mContext = context;
        if (sharedPreferences == null) {
            sharedPreferences = mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        }
    }

    private String getString(String key) {
        // Missing keys read as an empty string, which getSeed treats as "no seed".
        return sharedPreferences.getString(key, "");
    }

    private void putString(String key, String value) {
        try {
            // apply queues the disk write in the background, so the catch only sees exceptions
            // raised while editing. It logs them and rethrows them.
            sharedPreferences.edit().putString(key, value).apply();
        } catch (Exception e) {
            BSLogger.e(LOG_TAG, "Report Exception while saving info into preference" + e.getMessage());
            throw e;
        }
    }

    public byte[] getSeed(){
        String seed = getString(PREF_KEY_SEED);
        // Returns null rather than an empty array when nothing is stored.
        if(seed.isEmpty()) {
            return null;
        }
        // Decoding with NO_WRAP matches a seed saved as a single unbroken line of Base64.
        return Base64.decode(seed, Base64.NO_WRAP);

    }



}
