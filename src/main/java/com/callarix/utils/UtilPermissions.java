/*
 * Reports whether every listed permission is granted, stopping at the first one that is not.
 */
package com.callarix.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

public class UtilPermissions {

    public static boolean hasPermissions(Context context, String... permissions) {

        // Below API 23, or with a null context or array, nothing is checked and the method returns
        // true. An empty array also returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
