/*
 * Reports app activation once. Until the report succeeds, nextRunTime returns 0, so the task is
 * always due and failures are spaced by the fast retry intervals. After the first success it
 * returns Long.MAX_VALUE, so computeDelay's post-success delay becomes Long.MAX_VALUE minus the
 * current time, and the task effectively never runs again.
 */
package com.calsator.download;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.embedapplog.AppLog;

import org.json.JSONObject;

/**
 * 数据激活任务。
 * 激活成功后不再执行。
 */
final class ActivateTask extends TimedTask {
    private final HeaderBuilder provider;
    private boolean activated;

    ActivateTask(@NonNull Context appContext, @NonNull HeaderBuilder provider) {
        super(appContext);
        this.provider = provider;
    }

    @Override
    final long nextRunTime() {
        return activated ? Long.MAX_VALUE : 0L;
    }

    @Override
    final long[] retryIntervals() {
        return RegisterTask.RETRY_INTERVALS_FAST;
    }

    @Override
    final boolean fetch() {
        // With an ID state of 0, activated stays false and the base class retries. A null header
        // is logged as an error instead of being sent.
        if (provider.getIdState() != 0) {
            JSONObject header = provider.getValidHeader();
            if (header != null) {
                activated = NetworkUtils.reportSucceeded(EventUrlBuilder.buildUrl(context, provider.getValidHeader(), NetworkUtils.getUriConfig().getActiveUri(), AppLog.getIAppParam()), header);
            } else {
                DebugLog.printError();
            }
        }
        return activated;
    }

    @Override
    final String tag() {
        return StringDecryptor.decrypt("NEk=");
    }

    @Override
    final boolean isEnabled() {
        return true;
    }
}
