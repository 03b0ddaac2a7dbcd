// Stand-in for Google Play services' GoogleApiAvailability (the Play services app of a phone).
// Here the services the app uses are the stand-ins in stubs/, always present, so the check
// succeeds. ConnectionResult comes from the served play-services-basement.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** A dialog telling the user what is wrong, or null when nothing is. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services is unavailable: " + new ConnectionResult(errorCode))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
