package com.vivo.mobilead.manager;

import android.content.Context;

import com.vivo.mobilead.util.VADLog;

/** Stand-in for the vivo ad SDK's manager (outside the program): it keeps the application context the SDK works with. */
public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private Context context;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        VADLog.i("SdkManager", "init " + this.context.getPackageName());
    }

    public Context getContext() {
        return context;
    }
}
