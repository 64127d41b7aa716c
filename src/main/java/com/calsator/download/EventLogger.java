package com.calsator.download;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Shows the engine's notices and dialogs to the user (the host may give its own; DefaultNotifier otherwise).
 */
public interface EventLogger {
    /** A short notice about a download (type: what happened). */
    void showNotification(int type, Context context, DownloadInfo info, String message, Drawable icon, int duration);

    Dialog showDialog(DialogParams params);
}
