package com.vivo.unionsdk;

import android.content.Context;

/**
 * Keeps the application context of the account/pay layer once it is started.
 */
public final class SdkContext {
    private static Context context;

    private SdkContext() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
