package com.vivo.unionsdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Texts, encoding and server addresses of the account/pay layer.
 */
public final class Constants2 {

    /**
     * The config server, from the setting unionsdk.config.url (a system property); no fixed address.
     * Empty when unset, so no config request leaves the device.
     */
    public static String CONFIG_URL = System.getProperty("unionsdk.config.url", "");

    private Constants2() {
    }

    /** The app's string resource of this name, or the name itself when there is none. */
    public static String getString(String name) {
        Context context = SdkContext.getContext();
        if (context == null || TextUtils.isEmpty(name)) {
            return name;
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }

    /** URL-encodes the text; null becomes "". */
    public static String encode(String text) {
        return text == null ? "" : Uri.encode(text);
    }
}
