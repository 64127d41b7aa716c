/*
 * Handles the confirm button of the exit dialog: it closes the dialog, tells the game the exit is
 * confirmed, releases PayManager and reports the session length using the start time and context
 * kept by DefaultUnionSdk.
 */
package com.vivo.unionsdk.fallback;

import android.content.DialogInterface;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.pay.PayManager;

import java.util.HashMap;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final DefaultUnionSdk owner;
    final VivoExitCallback callback;

    ExitConfirmListener(DefaultUnionSdk owner, VivoExitCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        callback.onExitConfirm();
        PayManager.getInstance().release();
        // Milliseconds since init, e.g. init at 1000 and confirm at 61000 gives 60000.
        long onLinetime = System.currentTimeMillis() - owner.startTime;
        HashMap map = new HashMap();
        map.put(StringDecryptor.decrypt(""), String.valueOf(System.currentTimeMillis()));
        map.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        map.put(StringDecryptor.decrypt(""), String.valueOf(onLinetime));
        ReportHelper.report(map, owner.context, 1, owner.context.getPackageName(), null);
    }
}
