package com.calsator.download;

import android.app.ActivityManager;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/** Lets a test say which processes the system holds in an error state (an ANR). */
@Implements(ActivityManager.class)
public class ShadowAnrActivityManager extends ShadowActivityManager {
    static List<ActivityManager.ProcessErrorStateInfo> errors;

    @Implementation
    protected List<ActivityManager.ProcessErrorStateInfo> getProcessesInErrorState() {
        return errors;
    }
}
