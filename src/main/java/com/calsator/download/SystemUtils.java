package com.calsator.download;

import android.content.Context;

import java.io.File;

public class SystemUtils {

    public static File buildFile(File parent, String... childNames) {
        File result = parent;
        for (String childName : childNames) {
            if (result == null) {
                result = new File(childName);
            } else if (childName != null) {
                result = new File(result, childName);
            }
        }
        return result;
    }

    public static int checkPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }
}
