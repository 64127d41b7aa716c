package com.uc.crashsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.calsator.download.StringDecryptor;
import com.uc.crashsdk.a.a;

import java.util.Iterator;
import java.util.Map;

/**
 * Tracks each activity's state through lifecycle callbacks and turns the changes into foreground
 * and idle signals for CrashStateManager. Created, paused and stopped mark an activity 2, while
 * started and resumed mark it 1. Each call updates the process name. When tracking is enabled, it
 * also records the state in the shared activityStates map and recomputes the overall state under
 * that map's lock. Foreground changes are reported only on transitions, and pause is called when
 * the map becomes empty.
 */
final class c implements Application.ActivityLifecycleCallbacks {
    // Activity列表上次是否为空
    private boolean b_3;
    // 上次是否处于前台
    private boolean a_4;
    
    public c() {
        super();
        this.a_4 = false;
        this.b_3 = false;
    }
    
    @Override
    public final void onActivityCreated(final Activity activity, final Bundle bundle) {
        this.a(activity, 2);
    }
    
    @Override
    public final void onActivityStarted(final Activity activity) {
        this.a(activity, 1);
    }
    
    @Override
    public final void onActivityResumed(final Activity activity) {
        this.a(activity, 1);
    }
    
    @Override
    public final void onActivityPaused(final Activity activity) {
        this.a(activity, 2);
    }
    
    @Override
    public final void onActivityStopped(final Activity activity) {
        this.a(activity, 2);
    }
    
    @Override
    public final void onActivitySaveInstanceState(final Activity activity, final Bundle bundle) {
    }
    
    @Override
    public final void onActivityDestroyed(final Activity key) {
        if (CrashDebug.isActivityTrackingEnabled()) {
            CrashStateManager.scanActivitiesOnce();
            // The destroyed activity is removed before the recompute with state 2, so it no longer
            // counts toward foreground and can leave the map empty.
            synchronized (CrashStateManager.activityStates) {
                CrashStateManager.activityStates.remove(key);
                this.a(2);
            }
        }
    }
    
    private void a(final Activity activity, final int i) {
        if (1 == i) {
            // Only state 1 records a name; any other state clears it to an empty string before
            // syncing.
            CrashStateManager.processName = activity.getComponentName().flattenToShortString();
        } else {
            CrashStateManager.processName = "";
        }
        CrashStateManager.syncProcessName();
        if (CrashDebug.isActivityTrackingEnabled()) {
            CrashStateManager.scanActivitiesOnce();
            // a(int) iterates this same map, so it runs inside this lock and the map cannot change
            // during the iteration.
            synchronized (CrashStateManager.activityStates) {
                CrashStateManager.activityStates.put(activity, i);
                this.a(i);
            }
        }
    }
    
    private void a(final int n) {
        if (SystemInfo.isDisabled()) {
            final String message = StringDecryptor.decrypt("");
            a.a(StringDecryptor.decrypt(""), message);
            return;
        }
        // Example: A resumed (1) and B created (2) keep the app in the foreground. When A then
        // pauses, no entry is 1, so onForegroundChanged(false) fires once.
        boolean foreground = 1 == n;
        if (!foreground) {
            // 只要还有状态为1的Activity，就视为处于前台
            final Iterator<Map.Entry<Activity, Integer>> iterator = CrashStateManager.activityStates.entrySet().iterator();
            while (iterator.hasNext()) {
                final Integer value = iterator.next().getValue();
                if (value != null && value == 1) {
                    foreground = true;
                    break;
                }
            }
        }
        if (this.a_4 != foreground) {
            CrashStateManager.onForegroundChanged(foreground);
            this.a_4 = foreground;
        }
        final boolean empty = CrashStateManager.activityStates.isEmpty();
        // b_3 starts false, so pause is called the first time the map is empty. It is not called
        // again until the map has gained an entry and emptied once more.
        if (this.b_3 != empty) {
            if (empty) {
                CrashStateManager.pause();
            }
            this.b_3 = empty;
        }
    }
}
