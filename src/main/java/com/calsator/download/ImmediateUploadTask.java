package com.calsator.download;

import android.content.Context;

final class ImmediateUploadTask extends ReportTask2 {
    private boolean finished;

    ImmediateUploadTask(Context context, HeaderBuilder headerBuilder,
                        EventCache eventCache) {
        super(context, headerBuilder, eventCache);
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
