package com.calsator.download;

import android.support.v4.app.NotificationCompat;

public interface NotificationBuilderProvider {
    NotificationCompat.Builder createBuilder();
}
