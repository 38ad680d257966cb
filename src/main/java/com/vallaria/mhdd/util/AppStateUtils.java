/*
 * Answers whether an app is in front in two ways: by the package of the front task's top activity,
 * or by whether this app's process has foreground importance.
 */
package com.vallaria.mhdd.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Whether this app is in the foreground.
 */
public class AppStateUtils {

    /** True when the top activity of the front task belongs to pkg. */
    public static boolean isTopActivity(Context context, String pkg) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the front task is asked for; a null or empty list, or a task with no top activity,
        // gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && pkg.equals(tasks.get(0).topActivity.getPackageName());
    }

    /** True when this app's process runs with foreground importance. */
    public static boolean isTopApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The process name must equal the package name, so a separately named process such as
            // one ending in ":remote" never matches.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && context.getPackageName().equals(process.processName)) {
                return true;
            }
        }
        return false;
    }
}
