package com.vivo.unionsdk.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.ActivityMatcher;

class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    final UnionSdkManager owner;

    ActivityLifecycleListener(UnionSdkManager owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        owner.loginInProgress = false;
        owner.trackedActivities.add(activity);
        if ((owner.appType == 0 || owner.appType == 1) && owner.foregroundMonitor.isStopped()) {
            owner.foregroundMonitor.start();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        owner.loginInProgress = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String canonicalName = activity.getClass().getCanonicalName();
        if (ActivityMatcher.isTarget(canonicalName)) {
            owner.currentActivity = activity;
            owner.loginInProgress = true;
            UnionSdkManager.access$4200(owner, activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        owner.loginInProgress = false;
        UnionSdkManager.access$6600(owner, activity, 200L, StringDecryptor.decrypt(""));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        owner.loginInProgress = false;
        UnionSdkManager.access$6600(owner, activity, 0L, StringDecryptor.decrypt(""));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        owner.loginInProgress = false;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        owner.loginInProgress = false;
        if (owner.currentActivity == activity) {
            owner.currentActivity = null;
        }
        UnionSdkManager.access$6600(owner, activity, 0L, StringDecryptor.decrypt(""));
        if (owner.accountCallbacks != null) {
            owner.accountCallbacks.remove(activity.getClass().getCanonicalName());
        }
        owner.trackedActivities.remove(activity);
        owner.mainHandler.postDelayed(new DestroyCheckTask(this), 200L);
    }
}
