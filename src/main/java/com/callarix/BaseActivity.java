/*
 * Base for the app's activities. It keeps one ActivityManager in a static field, set by the first
 * onCreate that runs, and provides static helpers that report the app's tasks. The helpers read
 * that field, so some activity must have been created first, and getAppTaskState also logs its
 * report.
 */
package com.callarix;

import android.app.ActivityManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.callarix.core.util.BSLogger;

public class BaseActivity extends AppCompatActivity {

    private static final String LOG_TAG = BaseActivity.class.getSimpleName();

    protected static ActivityManager activityManager;


    protected static int getNumberOfTasks() {
        // Counts the tasks that belong to this app.
        return activityManager.getAppTasks().size();
    }

    protected static String getAppTaskState() {
        StringBuilder activityStates = new StringBuilder();

        // At most 10 running tasks are listed; the list is fetched again for the loop below.
        activityStates.append("\nTotal Number of Tasks: " + activityManager.getRunningTasks(10).size() + "\n\n");
        for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(10)) {
            activityStates.append("Task Id: " + task.id + ", Number of Activities : " + task.numActivities + "\n");
            // Removes the SplashActivity class name text from both names to shorten the report.
            activityStates.append("TopActivity: " + task.topActivity.getClassName().replace("com.callarix.SplashActivity", "") + "\n");
            activityStates.append("BaseActivity:" + task.baseActivity.getClassName().replace("com.callarix.SplashActivity", "") + "\n");
            activityStates.append("\n\n");
        }

        BSLogger.e(LOG_TAG, "++++++++++++++++         STACK     +++++++++++   :   " + activityStates.toString());

        return activityStates.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set only once, and every later activity reuses the same manager.
        if (activityManager == null) {
            activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        }

    }

}
