package com.calsator.download;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.embedapplog.IPicker;

import java.util.HashSet;

/**
 * 会话跟踪器
 */
public final class SessionTracker implements Application.ActivityLifecycleCallbacks {

    private static long sessionStartTime;
    private static long pauseTime;
    private static TaskRecord currentPage;
    private static String sessionId;
    private static String lastPageName;
    private static int startedCount;
    private static int decorViewHash = -1;
    private static Object topActivity;
    private static final HashSet<Integer> createdActivities = new HashSet<>(8);

    private final IPicker picker;

    public SessionTracker(IPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        createdActivities.add(activity.hashCode());
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        createdActivities.remove(activity.hashCode());
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        long curTime = System.currentTimeMillis();
        String pageName = activity.getClass().getName();
        String lastPageName = SessionTracker.lastPageName;
        TaskRecord record = new TaskRecord();
        String tag = "";
        if (!TextUtils.isEmpty(tag)) {
            record.url = pageName + StringDecoder.decode("bw==");
        } else {
            record.url = pageName;
        }
        record.timestamp = curTime;
        record.totalLength = -1;
        record.extra = lastPageName == null ? "" : lastPageName;
        EventDispatcher.enqueue(record);
        SessionTracker.currentPage = record;
        record.status = !createdActivities.remove(activity.hashCode()) ? 1 : 0;
        if (!activity.isChild()) {
            try {
                SessionTracker.decorViewHash = activity.getWindow().getDecorView().hashCode();
                SessionTracker.topActivity = activity;
            } catch (Exception e) {
                DebugLog.logError();
            }
        }
    }

    @Override
    public final void onActivityPaused(final Activity activity) {
        if (currentPage != null) {
            SessionTracker.lastPageName = currentPage.url;
            SessionTracker.pauseTime = System.currentTimeMillis();
            final TaskRecord record = currentPage;
            long curTime = pauseTime;
            TaskRecord newRecord = (TaskRecord) record.copy();
            newRecord.timestamp = curTime;
            long duration = newRecord.timestamp - record.timestamp;
            if (duration >= 0) {
                newRecord.totalLength = duration;
            } else {
                DebugLog.logError();
            }
            EventDispatcher.enqueue(newRecord);
            currentPage = null;
            if (!activity.isChild()) {
                decorViewHash = -1;
                topActivity = null;
            }
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        if (++startedCount == 1) {
            if (picker != null) {
                picker.show(true);
            }
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if (--startedCount <= 0) {
            lastPageName = null;
            sessionId = null;
            sessionStartTime = 0;
            pauseTime = 0;
            if (picker != null) {
                picker.show(false);
            }
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }
}
