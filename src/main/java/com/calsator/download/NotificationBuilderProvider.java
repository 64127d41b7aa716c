/*
 * Single-method factory that supplies a Notification.Builder through create().
 */
package com.calsator.download;

import android.app.Notification;

public interface NotificationBuilderProvider {
    Notification.Builder create();
}
