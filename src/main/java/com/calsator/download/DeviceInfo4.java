package com.calsator.download;

import android.content.Context;

final class DeviceInfo4 {
    static String getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).toString();
    }
}
