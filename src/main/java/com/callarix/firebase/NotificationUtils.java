/*
 * Decides whether this app is in the background by scanning the running processes for a foreground
 * one that lists this app's package.
 */
package com.callarix.firebase;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class NotificationUtils {

    /**
     * True unless a running process with foreground importance carries this app's package.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // With no process list to inspect, the app is treated as being in the background.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Processes below foreground importance, or with no package list, are skipped. For
            // example, a visible but not foreground process still counts as background.
            if (info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || info.pkgList == null) {
                continue;
            }
            for (String pkg : info.pkgList) {
                if (context.getPackageName().equals(pkg)) {
                    return false;
                }
            }
        }
        return true;
    }
}
