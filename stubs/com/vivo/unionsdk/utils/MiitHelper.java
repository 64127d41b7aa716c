package com.vivo.unionsdk.utils;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the device-id (OAID) library that the account/pay layer loads: no such library is
 * here, so loading it finds no provider and every id it gives is empty.
 */
public final class MiitHelper {
    private static final String TAG = "MiitHelper";

    private static Info info;

    private MiitHelper() {
    }

    public static void initMiitLibrary(Context context) {
        Log.i(TAG, "no device-id library in this build; ids stay empty");
        info = new Info("", "", "");
    }

    /** The library's overseas build is not the one here. */
    public static boolean isOutward() {
        return false;
    }

    /** Ids read at init, or null before it. */
    public static Info getInfo() {
        return info;
    }

    public static final class Info {
        private final String oaid;
        private final String vaid;
        private final String aaid;

        Info(String oaid, String vaid, String aaid) {
            this.oaid = oaid;
            this.vaid = vaid;
            this.aaid = aaid;
        }

        public String getOaid() {
            return oaid;
        }

        public String getVaid() {
            return vaid;
        }

        public String getAaid() {
            return aaid;
        }
    }
}
