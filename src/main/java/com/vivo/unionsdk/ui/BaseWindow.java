package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.view.Window;

import java.util.Map;

/**
 * A page of the layer shown inside {@link WindowActivity}, with the parameters it was opened with.
 */
public abstract class BaseWindow {
    public final Activity activity;
    public final Map params;

    public BaseWindow(Activity activity, Map params) {
        this.activity = activity;
        this.params = params;
    }

    public void onCreate() {
        setupOrientation();
    }

    /** The page keeps the orientation of the game unless it asks otherwise. */
    public void setupOrientation() {
    }

    public void onDestroy() {
    }

    /** True when the page handled the back key itself. */
    public boolean onBackPressed() {
        return false;
    }

    public Window getWindow() {
        return activity.getWindow();
    }

    public void finish() {
        activity.finish();
    }
}
