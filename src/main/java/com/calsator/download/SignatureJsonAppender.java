package com.calsator.download;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header collector: the hash of the app's signing certificate.
 */
final class SignatureJsonAppender extends ParamCollector {
    private final Context context;

    SignatureJsonAppender(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    protected final boolean collect(JSONObject json) throws JSONException {
        String signature;
        try {
            signature = DeviceInfo3.getAppSignature(context);
        } catch (RuntimeException e) {
            // the package manager handed out no certificate
            return false;
        }
        if (!TextUtils.isEmpty(signature)) {
            json.put("app_signature", signature);
        }
        return true;
    }
}
