package com.uc.crashsdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.uc.crashsdk.util.CrashCacheManager;
import com.uc.crashsdk.util.FileUtils;

import java.util.List;

/**
 * The process the crash SDK runs in: its name, whether tracking is off or the process is
 * exiting, and the stat work that the foreground changes start.
 */
public final class SystemInfo {
    private static String processName = null;
    static volatile boolean disabled = false;
    static volatile boolean exiting = false;

    public static String getProcessName() {
        if (processName == null) {
            String name = null;
            if (Build.VERSION.SDK_INT >= 28) {
                name = Application.getProcessName();
            } else {
                Context context = FileUtils.getAppContext();
                ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo info : processes) {
                        if (info.pid == Process.myPid()) {
                            name = info.processName;
                            break;
                        }
                    }
                }
            }
            processName = name == null ? "" : name;
        }
        return processName;
    }

    /** Whether the SDK's tracking is switched off in this process. */
    static boolean isDisabled() {
        return disabled;
    }

    /** Whether the process is on its way out (its state no longer changes). */
    static boolean isUiActive() {
        return exiting;
    }

    /** The first time the app comes to the foreground: count the start and plan the stat uploads. */
    static void notifyFirstForeground() {
        f.c();
        CrashCacheManager.scheduleStartup();
    }

    /** Going to the background: write the stat cache. */
    static void notifyForegroundChanged(boolean foreground) {
        if (!foreground) {
            CrashCacheManager.scheduleFlush();
        }
    }

    /** Back after a long time in the background: send the stats again. */
    static void onMainProcessResumed() {
        CrashCacheManager.scheduleReport();
    }

    public static String getReportTag() {
        return CrashDebug.getProductName();
    }

    public static String getCpuInfo() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.HARDWARE;
    }

    public static String getRomInfo() {
        return Build.DISPLAY;
    }
}
