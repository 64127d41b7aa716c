package com.vivo.unionsdk.fallback;

import android.content.DialogInterface;

import com.vivo.unionsdk.open.VivoExitCallback;

/**
 * Exit dialog's cancel button: closes the dialog and tells the game the exit was cancelled.
 */
class ExitCancelListener implements DialogInterface.OnClickListener {
    final DefaultUnionSdk owner;
    final VivoExitCallback callback;

    ExitCancelListener(DefaultUnionSdk owner, VivoExitCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        callback.onExitCancel();
    }
}
