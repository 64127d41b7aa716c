/*
 * Base class for network tasks run on a timer. Each computeDelay call runs the task if it is due
 * and returns how many milliseconds to wait before the next call. Subclasses supply the due time,
 * retry schedule, request, log tag and whether a device ID must exist first.
 */
package com.calsator.download;

import android.content.Context;

import androidx.annotation.NonNull;

import org.json.JSONException;

/**
 * 通用的计时任务。
 * <p>
 * 原理：
 * 1. 任务成功后，按 nextRunTime 延迟一段时间后再执行。
 * 2. 任务失败后，按重试间隔依次再次执行。
 */
abstract class TimedTask {
    @NonNull final Context context;
    /**
     * Cycles through retryIntervals and resets on success. With three intervals, four straight
     * failures wait intervals[0], [1], [2] and then [0] again.
     */
    private int retryIndex = 0;
    boolean cancelled;

    /**
     * 重试的间隔设定。
     */
    abstract long[] retryIntervals();

    /**
     * 获取该任务的开始时间。
     */
    abstract long nextRunTime();

    /**
     * 执行网络请求。
     *
     * @return 对于网络型任务，判断该任务网络请求是否成功。
     */
    abstract boolean fetch() throws JSONException;

    /**
     * 获取任务的标记。
     */
    abstract String tag();

    /**
     * 该任务是否需要在设备注册完成后才执行。
     */
    abstract boolean isEnabled();

    TimedTask(@NonNull Context context) {
        this.context = context;
    }

    final long computeDelay() {
        long delay;
        // 如果是注册未完成的用户，设置 1 分钟后再次进行判断。
        boolean ready = (!isEnabled() || DeviceIdHelper.hasDeviceId(context));
        // Without a device ID, the task is not run at all; it is checked again after 60,000 ms.
        if (!ready) {
            delay = 60 * 1000L;
        } else {
            // 下次执行的时间。
            long nextRunTime = nextRunTime();
            // 当前时间。
            long current = System.currentTimeMillis();
            // 距离执行时间不足 1 秒时立即执行。
            if (nextRunTime <= current + 1000L) {
                // Any exception from fetch counts as a failure and uses the retry schedule.
                boolean succeeded;
                try {
                    succeeded = fetch();
                } catch (Exception e) {
                    DebugLog.errorMessage(String.valueOf(e));
                    succeeded = false;
                }
                if (succeeded) {
                    retryIndex = 0;
                    // Re-reads nextRunTime because a successful fetch usually moves it. After
                    // AbConfigTask succeeds with a 10-minute interval, the delay is about 600,000
                    // ms minus the request time.
                    delay = nextRunTime() - System.currentTimeMillis();
                } else {
                    long[] intervals = retryIntervals();
                    delay = intervals[retryIndex++ % intervals.length];
                }
                String timing = new StringBuilder().append(tag()).append(StringDecryptor.decrypt("dV1XWDhPIBA=")).append(succeeded).append(" ").append(delay).toString();
                DebugLog.debug(timing);
            } else {
                // Not yet due, so nothing is fetched. For example, a due time 5,000 ms away
                // returns 5,000.
                delay = nextRunTime - current;
            }
        }
        return delay;
    }
}
