package com.bytedance.sdk.openadsdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.calsator.download.AppRuntime;

/**
 * Shows a dialog of the SDK when its caller has no Activity: on the delegate Activity that is on
 * top (see AppRuntime.setTopActivity); without one the dialog counts as cancelled.
 */
public class g {

    public interface a {
        // positive button
        void a();

        // negative button
        void b();

        // cancelled
        void c();
    }

    public static void a(String key, String title, String message, a callback) {
        a(key, title, message, null, null, callback);
    }

    public static void a(String key, String title, String message, String positive, String negative, final a callback) {
        Activity activity = AppRuntime.topActivity == null ? null : AppRuntime.topActivity.get();
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.c();
            }
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive == null ? activity.getString(android.R.string.ok) : positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.a();
                        }
                    }
                })
                .setNegativeButton(negative == null ? activity.getString(android.R.string.cancel) : negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.b();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.c();
                        }
                    }
                })
                .show();
    }
}
