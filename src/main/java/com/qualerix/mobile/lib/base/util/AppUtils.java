/*
 * Finds the running Application and this process's name without a Context being passed in: the
 * first through reflection on the framework, the second by asking the activity manager.
 */
package com.qualerix.mobile.lib.base.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class AppUtils {

    /**
     * The running Application, as the framework's ActivityThread holds it.
     */
    @SuppressLint("PrivateApi")
    public static Application getApplicationContext() {
        try {
            // Hidden framework method called through reflection; any lookup or invocation failure
            // is logged and returns null, so callers must check the result.
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            Logger.e("Can't get the application: " + e);
            return null;
        }
    }

    /**
     * The name of this process, or null when the system does not list it.
     */
    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list leads to the null result.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Matches by pid, so a name is found only when the system lists this process.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
