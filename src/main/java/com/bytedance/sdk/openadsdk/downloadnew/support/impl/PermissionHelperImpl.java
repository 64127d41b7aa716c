package com.bytedance.sdk.openadsdk.downloadnew.support.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.permission.PermissionsManager;
import com.bytedance.sdk.openadsdk.event.EventReporter;
import com.bytedance.sdk.openadsdk.utils.PermissionRequestHelper;
import com.calsator.download.AppUtils;
import com.calsator.download.PermissionHelper;
import com.calsator.download.ResultListener2;
import com.calsator.download.StringDecryptor;

import java.lang.ref.WeakReference;

public class PermissionHelperImpl implements PermissionHelper {

    private final WeakReference<Context> contextRef;

    public PermissionHelperImpl(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void requestPermissions(Activity activity, String[] permissions, ResultListener2 listener) {
        boolean needExternalStorage = false;
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                String storagePerm = StringDecryptor.decrypt("");
                if (storagePerm.equalsIgnoreCase(permission)) {
                    needExternalStorage = true;
                    break;
                }
            }
        }
        
        if (needExternalStorage) {
            TTCustomController controller = AdSdkManager.getInstance().getCustomController();
            if (controller != null && listener != null && !controller.isCanUseWriteExternal()) {
                String storagePerm = StringDecryptor.decrypt("");
                listener.onDenied(storagePerm);
                return;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                AppUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }

        if (permissions != null && permissions.length > 0) {
            // Request key derived from this instance and the requested permissions
            long key = hashCode();
            for (String permission3 : permissions) {
                key = key + permission3.hashCode();
            }
            PermissionRequestHelper.requestPermissions(String.valueOf(key), permissions, new PermissionRequestHelper.Callback() {
                @Override
                public void onGranted() {
                    if (listener != null) {
                        listener.onGranted();
                    }
                    EventReporter.getInstance().sendPermissionList(true, permissions);
                }

                @Override
                public void onDenied(String permission) {
                    if (listener != null) {
                        listener.onDenied(permission);
                    }
                    EventReporter.getInstance().sendPermissionList(false, new String[]{permission});
                }
            });
        } else if (listener != null) {
            listener.onGranted();
        }
    }

    @Override
    public boolean hasPermission(Context context, String permission) {
        String storagePerm = StringDecryptor.decrypt("");
        if (storagePerm.equalsIgnoreCase(permission)) {
            TTCustomController controller = AdSdkManager.getInstance().getCustomController();
            if (controller != null && !controller.isCanUseWriteExternal()) {
                return false;
            }
        }

        Context resolvedContext = context == null ? AdSdkGlobal.getContext() : context;
        return PermissionsManager.getInstance().hasPermission(resolvedContext, permission);
    }
}
