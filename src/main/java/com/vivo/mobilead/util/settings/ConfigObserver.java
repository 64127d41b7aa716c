/*
 * Refreshes one ConfigLoader cache slot: on every change notification it reruns the blocking
 * requestValue for its stored type and key.
 */
package com.vivo.mobilead.util.settings;

import android.database.ContentObserver;

import com.calsator.download.StringDecryptor;

public class ConfigObserver extends ContentObserver {
    private String key;
    private ConfigLoader owner;
    private int type;

    public ConfigObserver(ConfigLoader owner, int type, String key) {
        // With a null Handler, onChange runs directly on the thread that delivers the notification
        // instead of being posted to a looper. That thread is blocked for up to 2 seconds per
        // change.
        super(null);
        this.owner = owner;
        this.type = type;
        this.key = key;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (this.owner != null) {
            this.owner.requestValue(this.type, this.key);
            return;
        }
        StringDecryptor.decrypt("A2drdRpuCG0UBm5zdRxIN085I09K");
        StringDecryptor.decrypt("OGNcTz1eLUwiMFhxThBGLU8lIQpRWXNEMUYn");
    }
}
