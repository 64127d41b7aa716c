package com.qq.e.comm.util;

import android.app.Application;

/** Stand-in for the second ad SDK's system helper (outside the program): a path name of its own for each process. */
public class SystemUtil {
    public static String buildNewPathByProcessName(String name) {
        String process = Application.getProcessName();
        int colon = process == null ? -1 : process.indexOf(':');
        return colon < 0 ? name : name + "_" + process.substring(colon + 1);
    }
}
