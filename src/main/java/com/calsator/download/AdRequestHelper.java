package com.calsator.download;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdRequestHelper {
    private static AdRequestHelper instance;

    public static synchronized AdRequestHelper getInstance() {
        if (instance == null) {
            instance = new AdRequestHelper();
        }
        return instance;
    }

    public static void request(Activity activity, Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
