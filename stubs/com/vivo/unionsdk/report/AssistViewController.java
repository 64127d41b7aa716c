package com.vivo.unionsdk.report;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the account/pay client app that issues this device's stored id. The app is not
 * installed here, so the request is logged and no id is issued.
 */
final class AssistViewController {

    private AssistViewController() {
    }

    static void requestUuid(Context context, String packageName) {
        Log.i("UnionCommand", packageName + " -> stored id request: client app not installed");
    }
}
