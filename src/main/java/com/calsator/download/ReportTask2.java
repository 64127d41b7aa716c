package com.calsator.download;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.embedapplog.AppLog;

import org.json.JSONObject;

class ReportTask2 extends TimedTask {
    private final EventCache uploader;
    private long lastRunTime;
    private final HeaderBuilder eventStore;
    private static final long[] RETRY_DELAYS = new long[]{60000L};

    ReportTask2(Context context, HeaderBuilder headerBuilder, EventCache eventCache) {
        super(context);
        this.uploader = eventCache;
        this.eventStore = headerBuilder;
    }

    @Override
    long nextRunTime() {
        return this.lastRunTime + 60000L;
    }

    @Override
    final long[] retryIntervals() {
        return RETRY_DELAYS;
    }

    @Override
    public boolean fetch() {
        long currentTime = System.currentTimeMillis();

        SessionManager sessionManager = EventDispatcher.getSessionStats();
        if (sessionManager != null) {
            Bundle sessionData = sessionManager.buildSessionExtras(currentTime, 50000L);
            if (sessionData != null) {
                AppLog.onEventV3(StringDecoder.decode(""), sessionData);
                AppLog.flush();
            }
        }

        boolean uploadSuccess = false;
        if (this.eventStore.getIdState() != 0) {
            JSONObject headerJson = this.eventStore.getHeaderWithEncodedId();
            if (headerJson != null) {
                uploadSuccess = this.uploader.processPending(headerJson);
                this.lastRunTime = System.currentTimeMillis();
            } else {
                DebugLog.logError();
            }
        }
        return uploadSuccess;
    }

    @Override
    final String tag() {
        return StringDecoder.decode("");
    }

    @Override
    final boolean isEnabled() {
        return false;
    }
}
