package com.calsator.download;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

/**
 * Runtime permissions of the engine, asked through an activity; the answer goes to the listener.
 */
public class PermissionManager implements PermissionHelper {
    private final SparseArray<ResultListener2> pending = new SparseArray<>();
    private int nextCode = 1;

    @Override
    public synchronized void requestPermissions(Activity activity, String[] permissions, ResultListener2 listener) {
        if (activity == null || permissions == null || permissions.length == 0) {
            return;
        }
        String missing = firstMissing(activity, permissions);
        if (missing == null) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        int code = this.nextCode++;
        if (listener != null) {
            this.pending.put(code, listener);
        }
        activity.requestPermissions(permissions, code);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ResultListener2 listener;
        synchronized (this) {
            listener = this.pending.get(requestCode);
            this.pending.remove(requestCode);
        }
        if (listener == null || permissions == null || grantResults == null) {
            return;
        }
        if (permissions.length == 0 || grantResults.length == 0) {
            listener.onDenied(permissions.length > 0 ? permissions[0] : null);
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                listener.onDenied(permissions[i]);
                return;
            }
        }
        listener.onGranted();
    }

    @Override
    public boolean hasPermission(Context context, String permission) {
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private String firstMissing(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return permission;
            }
        }
        return null;
    }
}
