package com.vivo.mobilead.util;

import android.content.Context;

/** Stand-in for the vivo ad SDK's density helper (outside the program). */
public class DensityUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
