/*
 * Records the app's activity lifecycle so it can be attached to crash reports. The constructor
 * registers one lifecycle callback object on the Application. Those callbacks keep the latest
 * created, started, resumed, paused and stopped activity class names, each with its wall-clock
 * time. They also keep a resume-minus-pause counter and parallel name and time lists of created
 * and destroyed activities. toJson and the two array helpers read that state back out as JSON.
 * getRunningTasksJson separately asks the ActivityManager for up to five running tasks.
 */
package com.calsator.download;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityTracker2 {
    private Context context;
    private Application application;
    /**
     * Class name of the most recently created activity; each onActivityCreated overwrites it, so
     * only the latest one is kept here, while the full history lives in createdActivityNames.
     */
    String activityName;
    String startedActivityName;
    String resumedActivityName;
    String pausedActivityName;
    String stoppedActivityName;
    /**
     * Each of these times is System.currentTimeMillis() at the matching callback, and stays 0
     * until that callback first fires.
     */
    long activityCreatedTime;
    long startedTime;
    long resumedTime;
    long pausedTime;
    long stoppedTime;
    /**
     * Goes up on each resume and down on each pause, e.g. A resumed (1), A paused (0), B resumed
     * (1); toJson does not include it.
     */
    int resumedCount;
    /**
     * Parallel lists: the same index in names and times describes one activity, because
     * onActivityCreated adds to both and onActivityDestroyed removes the same index from both.
     */
    List<String> createdActivityNames = new ArrayList<>();
    List<Long> createdActivityTimes = new ArrayList<>();
    /**
     * Every destroy appends here and nothing in this class removes entries, so these lists grow
     * for the tracker's lifetime.
     */
    List<String> destroyedActivityNames = new ArrayList<>();
    List<Long> destroyedActivityTimes = new ArrayList<>();

    /**
     * Invoked by the platform once the constructor registers it; it only writes fields of the
     * enclosing tracker.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public final void onActivityCreated(Activity activity, Bundle bundle) {
            ActivityTracker2.this.activityName = activity.getClass().getName();
            ActivityTracker2.this.activityCreatedTime = System.currentTimeMillis();
            ActivityTracker2.this.createdActivityNames.add(ActivityTracker2.this.activityName);
            ActivityTracker2.this.createdActivityTimes.add(ActivityTracker2.this.activityCreatedTime);
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            ActivityTracker2.this.startedActivityName = activity.getClass().getName();
            ActivityTracker2.this.startedTime = System.currentTimeMillis();
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            ActivityTracker2.this.resumedActivityName = activity.getClass().getName();
            ActivityTracker2.this.resumedTime = System.currentTimeMillis();
            ActivityTracker2.this.resumedCount++;
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            ActivityTracker2.this.pausedActivityName = activity.getClass().getName();
            ActivityTracker2.this.pausedTime = System.currentTimeMillis();
            ActivityTracker2.this.resumedCount--;
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            ActivityTracker2.this.stoppedActivityName = activity.getClass().getName();
            ActivityTracker2.this.stoppedTime = System.currentTimeMillis();
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            String name = activity.getClass().getName();
            // indexOf matches the first entry with this class name, so with two live instances of
            // one class the earliest is removed, e.g. [Main, Detail, Main] becomes [Detail, Main].
            int index = ActivityTracker2.this.createdActivityNames.indexOf(name);
            if (index >= 0 && index < ActivityTracker2.this.createdActivityNames.size()) {
                ActivityTracker2.this.createdActivityNames.remove(index);
                ActivityTracker2.this.createdActivityTimes.remove(index);
            }

            ActivityTracker2.this.destroyedActivityNames.add(name);
            ActivityTracker2.this.destroyedActivityTimes.add(System.currentTimeMillis());
        }
    };

    /**
     * Builds seven entries: five name/time objects for the latest lifecycle events, then the
     * created and destroyed arrays. A JSONException stops filling, and the object is returned with
     * only the keys put so far.
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put(StringDecoder.decode(""), activityJson(this.activityName, this.activityCreatedTime));
            json.put(StringDecoder.decode(""), activityJson(this.startedActivityName, this.startedTime));
            json.put(StringDecoder.decode(""), activityJson(this.resumedActivityName, this.resumedTime));
            json.put(StringDecoder.decode(""), activityJson(this.pausedActivityName, this.pausedTime));
            json.put(StringDecoder.decode(""), activityJson(this.stoppedActivityName, this.stoppedTime));
            json.put(StringDecoder.decode(""), this.createdActivitiesJson());
            json.put(StringDecoder.decode(""), this.destroyedActivitiesJson());
        } catch (JSONException e) {
        }

        return json;
    }

    /**
     * Walks the parallel lists by index, pairing each name with the time at the same position.
     */
    private JSONArray createdActivitiesJson() {
        JSONArray array = new JSONArray();
        // A null or empty list returns an empty array without entering the loop.
        if (this.createdActivityNames != null && !this.createdActivityNames.isEmpty()) {
            int i = 0;

            // Stops at the first entry that fails and returns what was collected so far
            while (true) {
                try {
                    if (i < this.createdActivityNames.size()) {
                        array.put(activityJson(this.createdActivityNames.get(i), this.createdActivityTimes.get(i)));
                        ++i;
                        continue;
                    }
                } catch (Throwable e) {
                }

                return array;
            }
        } else {
            return array;
        }
    }

    /**
     * Same walk as createdActivitiesJson over the destroyed lists; a throw at any index ends it
     * and returns the entries gathered before that index.
     */
    private JSONArray destroyedActivitiesJson() {
        JSONArray array = new JSONArray();
        if (this.destroyedActivityNames != null && !this.destroyedActivityNames.isEmpty()) {
            int i = 0;

            while (true) {
                try {
                    if (i < this.destroyedActivityNames.size()) {
                        array.put(activityJson(this.destroyedActivityNames.get(i), this.destroyedActivityTimes.get(i)));
                        ++i;
                        continue;
                    }
                } catch (Throwable e) {
                }

                return array;
            }
        } else {
            return array;
        }
    }

    /**
     * Pairs a class name with a time under two fixed keys. A null name is stored as a removal by
     * JSONObject.put, so an event that never happened yields an object holding only the time 0.
     */
    private static JSONObject activityJson(String name, long time) {
        JSONObject json = new JSONObject();

        try {
            json.put(StringDecoder.decode(""), name);
            json.put(StringDecoder.decode(""), time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Asks the ActivityManager for at most five running tasks and turns each usable one into a
     * JSON object; every early exit returns the array built so far.
     */
    public final JSONArray getRunningTasksJson() {
        JSONArray array = new JSONArray();

        try {
            ActivityManager am = (ActivityManager) this.context.getSystemService(StringDecoder.decode(""));
            if (am == null) {
                return array;
            }

            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(5);
            if (runningTasks == null) {
                return array;
            }

            Iterator iterator = runningTasks.iterator();

            // The nested loops skip null tasks and tasks without a base activity, and return once
            // the iterator is exhausted.
            while (true) {
                ActivityManager.RunningTaskInfo task;
                do {
                    do {
                        if (!iterator.hasNext()) {
                            return array;
                        }

                        task = (ActivityManager.RunningTaskInfo) iterator.next();
                    } while (task == null);
                } while (task.baseActivity == null);

                // A JSONException here drops only this task; the outer loop continues with the
                // next one.
                try {
                    JSONObject js = new JSONObject();
                    js.put(StringDecoder.decode(""), task.id);
                    js.put(StringDecoder.decode(""), task.baseActivity.getPackageName());
                    js.put(StringDecoder.decode(""), task.description);
                    js.put(StringDecoder.decode(""), task.numActivities);
                    js.put(StringDecoder.decode(""), task.numRunning);
                    js.put(StringDecoder.decode(""), task.topActivity.toString());
                    js.put(StringDecoder.decode(""), task.baseActivity.toString());
                    array.put(js);
                } catch (JSONException e) {
                }
            }
        } catch (Exception e) {
            // Any other exception, including one thrown mid-loop, returns the tasks already added
            // rather than an empty array.
            return array;
        }
    }

    /**
     * Callbacks are registered only when the context is itself an Application on SDK 14 or later;
     * with any other context every tracked field keeps its default.
     */
    ActivityTracker2(Context context) {
        this.context = context;
        if (this.context instanceof Application) {
            this.application = (Application) this.context;
        }

        if (Build.VERSION.SDK_INT >= 14 && this.application != null) {
            this.application.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
        }

    }
}
