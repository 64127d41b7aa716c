package com.vivo.unionsdk.fallback;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.vivo.unionsdk.open.VivoExitCallback;

/**
 * The back key on the exit dialog cancels the exit.
 */
class ExitKeyListener implements DialogInterface.OnKeyListener {
    final DefaultUnionSdk owner;
    final VivoExitCallback callback;

    ExitKeyListener(DefaultUnionSdk owner, VivoExitCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.cancel();
            callback.onExitCancel();
            return true;
        }
        return false;
    }
}
