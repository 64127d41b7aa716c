package com.vivo.mobilead.util;

import android.view.View;

/** Stand-in for the vivo ad SDK's utilities (outside the program). */
public class Utils {
    public static int getGenerateViewId() {
        return View.generateViewId();
    }
}
