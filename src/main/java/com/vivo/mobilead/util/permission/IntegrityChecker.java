/*
 * Checks at startup that the host app is set up the way this code expects, and fails fast with
 * IllegalStateException when it is not. A lazily created singleton exposes checkAll, which runs
 * three checks in order: permissions, then the activity, then manifest meta-data. The first check
 * that fails throws and stops the rest. The permission and activity checks are handed to
 * PermissionChecker, while the meta-data check is done here.
 */
package com.vivo.mobilead.util.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import com.calsator.download.StringDecryptor;
import com.vivo.mobilead.util.VADLog;

public class IntegrityChecker {
    private static volatile IntegrityChecker instance;

    private IntegrityChecker() {
    }

    /**
     * Double-checked locking: because the field is volatile, a thread that skips the lock after
     * seeing a non-null instance also sees it fully constructed.
     */
    public static IntegrityChecker getInstance() {
        if (instance == null) {
            synchronized (IntegrityChecker.class) {
                if (instance == null) {
                    instance = new IntegrityChecker();
                }
            }
        }
        return instance;
    }

    /**
     * None of the checks returns a failure value; each one throws. The boolean from checkActivity
     * is therefore ignored, and the order only decides which failure is reported first.
     */
    public void checkAll(Context context) {
        checkPermissions(context);
        checkActivity(context);
        checkMetaData(context);
    }

    private void checkMetaData(Context context) {
        try {
            // the manifest meta-data value must be present and equal the expected number
            int data = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData.getInt(StringDecryptor.decrypt(""), 0);
            VADLog.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + data);
            if (data == 0) {
                VADLog.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                throw new IllegalStateException(StringDecryptor.decrypt(""));
            } else if (data != 4424) {
                VADLog.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                throw new IllegalStateException(StringDecryptor.decrypt(""));
            }
        } catch (NullPointerException e) {
            VADLog.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            throw new IllegalStateException(StringDecryptor.decrypt(""));
        } catch (PackageManager.NameNotFoundException e) {
            VADLog.i(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            throw new IllegalStateException(StringDecryptor.decrypt(""));
        }
    }

    public void checkPermissions(Context context) {
        PermissionChecker.checkRequiredPermissions(context);
    }

    public boolean checkActivity(Context context) {
        return PermissionChecker.checkActivityExists(context, StringDecryptor.decrypt(""));
    }
}
