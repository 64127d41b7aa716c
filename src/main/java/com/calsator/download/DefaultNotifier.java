package com.calsator.download;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The engine's own notices (a toast) and dialogs (an AlertDialog), used when the host gives none.
 */
public class DefaultNotifier implements EventLogger {

    @Override
    public void showNotification(int type, Context context, DownloadInfo info, String message, Drawable icon,
                                 int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    @Override
    public Dialog showDialog(final DialogParams params) {
        if (params == null || params.context == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(params.context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setIcon(params.icon)
                .setCancelable(params.cancelable);
        if (!TextUtils.isEmpty(params.positiveText)) {
            builder.setPositiveButton(params.positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (params.listener != null) {
                        params.listener.onPositive(dialog);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(params.negativeText)) {
            builder.setNegativeButton(params.negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (params.listener != null) {
                        params.listener.onNegative(dialog);
                    }
                }
            });
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (params.listener != null) {
                    params.listener.onCancel(dialog);
                }
            }
        });
        try {
            return builder.show();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
