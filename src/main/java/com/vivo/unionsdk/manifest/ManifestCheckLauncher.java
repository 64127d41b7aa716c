/*
 * Starts the background manifest check only when UnionSdkManager reports self-check mode, logging
 * first; otherwise it does nothing.
 */
package com.vivo.unionsdk.manifest;

import android.content.Context;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.manager.UnionSdkManager;
import com.vivo.unionsdk.utils.Logger;

public class ManifestCheckLauncher {
    public static void start(Context context) {
        if (UnionSdkManager.getInstance().isSelfCheck()) {
            Logger.logInfo(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            new ManifestCheckTask(context).execute(new Void[]{null});
        }
    }
}
