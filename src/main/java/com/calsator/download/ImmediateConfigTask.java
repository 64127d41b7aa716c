package com.calsator.download;

import android.content.Context;

final class ImmediateConfigTask extends EventUploader {
    private boolean finished;

    ImmediateConfigTask(Context context, EventCache eventCache,
                        DeviceInfoStore deviceInfoStore, HeaderBuilder headerBuilder) {
        super(context, eventCache, deviceInfoStore, headerBuilder);
    }

    @Override
    final long nextRunTime() {
        return this.finished ? Long.MAX_VALUE : 0L;
    }

    @Override
    public final boolean fetch() {
        this.finished = super.fetch();
        return this.finished;
    }
}
