/*
 * Holds the user id, did, IV and seed in EncryptedSharedPreferences behind a lazily created
 * singleton. All setters share one editor and commit each write synchronously. setContext must be
 * called before any getter or setter, because prefs and editor stay null until then. Preference
 * keys are encrypted with AES256-SIV and values with AES256-GCM under a master key obtained from
 * MasterKeys.
 */
package com.callarix.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;

@RequiresApi(api = Build.VERSION_CODES.M)
public class SecureStore {

    private static SecureStore instance;
    private static Context context;
    /**
     * Created together with prefs and reused by every setter. Because each setter commits straight
     * away, no change is left pending in it.
     */
    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    private static final String PREF_KEY_USER_ID = "KEY_USER_ID";
    private static final String PREF_KEY_DID = "KEY_DID";
    private static final String PREF_KEY_IV = "KEY_IV";
    private static final String PREF_KEY_SEED = "KEY_SEED";

    private SecureStore() { }

    public static SecureStore getInstance() {
        if (instance == null) {
            instance = new SecureStore();
        }
        return instance;
    }

    /**
     * Only the first call opens the encrypted file. If obtaining the master key or creating the
     * file throws, prefs stays null and the exception reaches the caller.
     */
    public void setContext(Context mContext) throws GeneralSecurityException, IOException {
        context = mContext;
        if (prefs == null) {
            // MasterKeys.getOrCreate returns the alias of an AES-256 GCM key, creating it in the
            // Android Keystore the first time.
            prefs = EncryptedSharedPreferences.create(
                    "secure_shared_prefs",
                    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
            editor = prefs.edit();
        }
    }

    public void saveSeed(String seed) {
        editor.putString(PREF_KEY_SEED, seed);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public String getSeed() {
        // Unlike the other getters, this returns null instead of an empty string when nothing is
        // stored.
        return prefs.getString(PREF_KEY_SEED, null);
    }

    public String getUserID() {
        // Returns an empty string when no user id has been saved. NetworkOperations then
        // substitutes that empty value into its URL paths.
        return prefs.getString(PREF_KEY_USER_ID, "");
    }

    public void setUserID(String _id) {
        editor.putString(PREF_KEY_USER_ID, _id);
        editor.commit();
    }

    public String getDid() {
        return prefs.getString(PREF_KEY_DID, "");
    }

    public void setDid(String _did) {
        editor.putString(PREF_KEY_DID, _did);
        editor.commit();
    }

    public String getIV() {
        return prefs.getString(PREF_KEY_IV, "");
    }

    public void setIV(String _iv) {
        editor.putString(PREF_KEY_IV, _iv);
        editor.commit();
    }

    public void clear() {
        // Only the singleton reference is dropped. The static prefs and editor remain, so the next
        // getInstance reads the same file without another setContext.
        this.instance = null;
    }

}
