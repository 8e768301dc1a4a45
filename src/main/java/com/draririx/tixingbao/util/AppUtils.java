/*
 * Tells whether this app's own process appears in ActivityManager's running-process list with
 * background importance.
 */
package com.draririx.tixingbao.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtils {

    /**
     * Returns true only when a process named exactly like the package reports
     * IMPORTANCE_BACKGROUND. A missing service, a null list or no matching entry gives false, and
     * so do other importance levels such as foreground or service.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            String packageName = context.getPackageName();
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();

            if (runningProcesses == null) {
                return false;
            }

            // The loop runs over the returned list when one is given.
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                ) {
                    // The name must equal the package name exactly, so a secondary process named
                    // like "pkg:remote" never matches.
                    if (processInfo.processName.equals(packageName)) {
                        return true; // 应用在后台运行
                    }
                }
            }
        }
        return false; // 应用在前台运行或详细信息不可用
    }
}
