package com.calsator.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class NotificationPermissionHelper {
    private static ResultFragment permissionFragment;
    private static final String TAG = "\u0f46";
    private static AlertDialog permissionDialog;
    private static List<DialogCallback> pendingCallbacks = new ArrayList<>();

    public static boolean areNotificationsEnabled() {
        try {
            NotificationManager manager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            return manager == null || manager.areNotificationsEnabled();
        } catch (Throwable th) {
            th.printStackTrace();
            return true;
        }
    }

    public static synchronized void dispatchResult(boolean z) {
        try {
            if (permissionDialog != null) {
                permissionDialog.cancel();
                permissionDialog = null;
            }
            for (DialogCallback dialogCallback : pendingCallbacks) {
                if (dialogCallback != null) {
                    if (z) {
                        dialogCallback.onAccept();
                    } else {
                        dialogCallback.onReject();
                    }
                }
            }
            pendingCallbacks.clear();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public static synchronized void showPermissionDialog(final Activity activity, final DialogCallback dialogCallback) {
        try {
            if (activity == null || activity.isFinishing()) {
                dialogCallback.onReject();
                return;
            }
            final int id = ResourceLookup.findResourceIdInContext(AppContext.getContext(), StringDecoder.decode(""));
            final int id2 = ResourceLookup.findResourceIdInContext(AppContext.getContext(), StringDecoder.decode(""));
            final int id3 = ResourceLookup.findResourceIdInContext(AppContext.getContext(), StringDecoder.decode(""));
            final int id4 = ResourceLookup.findResourceIdInContext(AppContext.getContext(), StringDecoder.decode(""));
            pendingCallbacks.add(dialogCallback);
            if (permissionDialog == null || !permissionDialog.isShowing()) {
                permissionDialog = new AlertDialog.Builder(activity).setTitle(id).setMessage(id2).setPositiveButton(id3, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        openNotificationSettings(activity, dialogCallback);
                        dialogInterface.cancel();
                        permissionDialog = null;
                    }
                }).setNegativeButton(id4, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        dispatchResult(false);
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        if (i == 4) {
                            if (keyEvent.getAction() == 1) {
                                dispatchResult(false);
                            }
                            return true;
                        }
                        return false;
                    }
                }).setCancelable(false).show();
            }
        } catch (Throwable th) {
            th.printStackTrace();
            dispatchResult(false);
        }
    }

    // Tries several settings screens in turn until one can be started; if none can, confirms directly.
    public static void openNotificationSettings(Activity activity, DialogCallback confirmCallback) {
        try {
        if (activity == null || activity.isFinishing()) {
            confirmCallback.onAccept();
            return;
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        permissionFragment = (ResultFragment) fragmentManager.findFragmentByTag(TAG);
        if (permissionFragment == null) {
            permissionFragment = new ResultFragment();
            fragmentManager.beginTransaction().add(permissionFragment, TAG).commitAllowingStateLoss();
            try {
                fragmentManager.executePendingTransactions();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        ResultFragment fragment = permissionFragment;
        Intent intent = null;
        try {
            Intent intent2;
            Context context = fragment.getHostContext();
            if (context == null) {
                intent2 = null;
            } else {
                intent2 = new Intent(StringDecoder.decode(""));
                String packageName = context.getPackageName();
                intent2.putExtra(StringDecoder.decode(""), packageName);
                intent2.putExtra(StringDecoder.decode(""), packageName);
                intent2.putExtra(StringDecoder.decode(""), packageName);
                int i = context.getApplicationInfo().uid;
                intent2.putExtra(StringDecoder.decode(""), i);
                intent2.putExtra(StringDecoder.decode(""), i);
            }
            fragment.startActivityForResult(intent2, 1000);
            return;
        } catch (Throwable th) {
            try {
                Intent intent3;
                Context context = fragment.getHostContext();
                if (context == null) {
                    intent3 = null;
                } else {
                    String packageName = context.getPackageName();
                    if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
                        String manufacturer = Build.MANUFACTURER.toLowerCase();
                        if (manufacturer.contains(StringDecoder.decode(""))) {
                            intent3 = new Intent();
                            intent3.putExtra(StringDecoder.decode(""), packageName);
                            intent3.setComponent(new ComponentName(StringDecoder.decode(""), StringDecoder.decode("")));
                            fragment.startActivityForResult(intent3, 1000);
                            return;
                        }
                        if (manufacturer.contains(StringDecoder.decode(""))) {
                            intent3 = new Intent();
                            intent3.putExtra(StringDecoder.decode(""), packageName);
                            if (Build.VERSION.SDK_INT >= 25) {
                                intent3.setComponent(new ComponentName(StringDecoder.decode(""), StringDecoder.decode("")));
                                fragment.startActivityForResult(intent3, 1000);
                                return;
                            } else {
                                intent3.setComponent(new ComponentName(StringDecoder.decode(""), StringDecoder.decode("")));
                                fragment.startActivityForResult(intent3, 1000);
                                return;
                            }
                        } else if (manufacturer.contains(StringDecoder.decode("")) && Build.VERSION.SDK_INT < 25) {
                            intent3 = new Intent(StringDecoder.decode(""));
                            intent3.putExtra(StringDecoder.decode(""), packageName);
                            intent3.setComponent(new ComponentName(StringDecoder.decode(""), StringDecoder.decode("")));
                            fragment.startActivityForResult(intent3, 1000);
                            return;
                        }
                    }
                    Uri parse = Uri.parse(StringDecoder.decode("") + context.getPackageName());
                    intent3 = new Intent(StringDecoder.decode(""), parse);
                }
                fragment.startActivityForResult(intent3, 1000);
                return;
            } catch (Throwable th2) {
                try {
                    Context context = fragment.getHostContext();
                    if (context != null) {
                        Uri parse = Uri.parse(StringDecoder.decode("") + context.getPackageName());
                        intent = new Intent(StringDecoder.decode(""), parse);
                    }
                    fragment.startActivityForResult(intent, 1000);
                    return;
                } catch (Throwable th3) {
                    try {
                        fragment.startActivityForResult(ResultFragment.newIntent(), 1000);
                        return;
                    } catch (Throwable th4) {
                        try {
                            th4.printStackTrace();
                            confirmCallback.onAccept();
                        } catch (Throwable th5) {
                            th5.printStackTrace();
                        }
                    }
                }
            }
        }
        } catch (Throwable th6) {
            try {
                th6.printStackTrace();
                confirmCallback.onAccept();
            } catch (Throwable th7) {
                th7.printStackTrace();
            }
        }
    }
}
