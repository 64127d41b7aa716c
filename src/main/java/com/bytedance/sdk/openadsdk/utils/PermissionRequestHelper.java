package com.bytedance.sdk.openadsdk.utils;

import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.permission.PermissionsManager;

/**
 * Answers a permission request of the SDK (keyed by the caller) from what the system has granted:
 * the first permission not granted is reported as denied.
 */
public class PermissionRequestHelper {

    public interface Callback {
        void onGranted();

        void onDenied(String permission);
    }

    public static void requestPermissions(String key, String[] permissions, Callback callback) {
        if (callback == null) {
            return;
        }
        for (String permission : permissions) {
            if (!PermissionsManager.getInstance().hasPermission(AdSdkGlobal.getContext(), permission)) {
                callback.onDenied(permission);
                return;
            }
        }
        callback.onGranted();
    }
}
