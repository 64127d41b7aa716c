package com.calsator.download;

import android.app.Activity;
import android.util.Log;

public class VivoFloatIconManager {
    private static VivoFloatIconManager instance;

    public static Activity activity;
    public String vivoId;

    public static synchronized VivoFloatIconManager getInstance() {
        if (instance == null) {
            instance = new VivoFloatIconManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        Log.i(AdManager2.TAG, "float icon " + vivoId);
    }
}
