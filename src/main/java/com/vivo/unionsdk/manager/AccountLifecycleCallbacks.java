package com.vivo.unionsdk.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vivo.unionsdk.ActivityMatcher;

/**
 * Keeps the game screen in front for the web login/pay pages, and drops the account callback of a
 * destroyed screen.
 */
class AccountLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    final AccountManager owner;

    AccountLifecycleCallbacks(AccountManager owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (ActivityMatcher.isTarget(activity.getClass().getCanonicalName())) {
            owner.currentActivity = activity;
            owner.loginInProgress = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        owner.loginInProgress = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (owner.currentActivity == activity) {
            owner.currentActivity = null;
        }
        if (owner.callbacks != null) {
            owner.callbacks.remove(activity.getClass().getCanonicalName());
        }
    }
}
