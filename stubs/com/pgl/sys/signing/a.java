package com.pgl.sys.signing;

import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the security SDK's native entry (a .so, outside the program). A plain stand-in: 301 makes
 * the report's payload from the context it is handed (its package name's bytes), 302 takes what it is
 * given, and 200 hands the config's bytes back as text, as TTEncryptUtils hands its bytes back.
 */
public final class a {
    public static Object meta(int code, Context context, Object arg) {
        Log.i("SecuritySdk", "meta " + code);
        if (code == 301) {
            return context.getPackageName().getBytes(StandardCharsets.UTF_8);
        }
        if (code == 200) {
            return new String((byte[]) arg, StandardCharsets.UTF_8);
        }
        return null;
    }
}
