package com.calsator.download;

import android.content.Context;

import com.bytedance.tea.crash.c;

final class ExtendedInfoCollector extends ReportDataCollector {
    ExtendedInfoCollector(Context context, ActivityTracker2 activityTracker, AppInfo configStore) {
        super(c.ށ, context, activityTracker, configStore);
    }

    @Override
    public final CrashReport collect(CrashReport report) {
        CrashReport report2 = super.collect(report);
        DeviceInfoCollector info = DeviceInfoCollector.create(this.context);
        info.putSdk(SdkContext.getInstance().getSdkCore());
        info.putSdk(SdkContext.getConfigStore().getSessionId());
        info.putSessionId(this.deviceInfo.getSessionId());
        report2.putDeviceInfo(info);
        report2.put(StringDecoder.decode(""), DeviceStateChecker.getState(this.context));
        CrashInfoAppender.append(report2, info, this.config);
        return report2;
    }
}
