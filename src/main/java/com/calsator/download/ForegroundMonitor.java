package com.calsator.download;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether an activity of the app is started, from the application's activity lifecycle; tells its
 * listeners when the app comes to the foreground or goes to the background.
 */
public final class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onForeground();

        void onBackground();
    }

    private static volatile ForegroundMonitor instance;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private int startedCount;
    private boolean registered;

    private ForegroundMonitor() {
    }

    public static ForegroundMonitor getInstance() {
        if (instance == null) {
            synchronized (ForegroundMonitor.class) {
                if (instance == null) {
                    instance = new ForegroundMonitor();
                }
            }
        }
        instance.register();
        return instance;
    }

    private synchronized void register() {
        if (this.registered) {
            return;
        }
        Context context = AppContext.getContext();
        if (context != null && context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
            this.registered = true;
        }
    }

    public synchronized boolean isForeground() {
        return this.startedCount > 0;
    }

    public void addListener(Listener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean changed;
        synchronized (this) {
            this.startedCount++;
            changed = this.startedCount == 1;
        }
        if (changed) {
            for (Listener listener : this.listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean changed;
        synchronized (this) {
            if (this.startedCount > 0) {
                this.startedCount--;
            }
            changed = this.startedCount == 0;
        }
        if (changed) {
            for (Listener listener : this.listeners) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
