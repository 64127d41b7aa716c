package com.vivo.unionsdk;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;

/**
 * Sets up the window of a page of this layer: opaque and above the keyboard.
 */
public final class WindowHelper {

    private WindowHelper() {
    }

    public static void setup(Activity activity) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
