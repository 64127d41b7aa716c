package com.pgl.sys.signing;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the security SDK's native entry (a .so, outside the program). It makes no payload and
 * takes nothing: every call answers null, which its callers treat as "nothing to send".
 */
public final class a {
    public static Object meta(int code, Context context, Object arg) {
        Log.i("SecuritySdk", "meta " + code + ": no native library here");
        return null;
    }
}
