package com.calsator.download;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * One ID-value pair of an APK's signing block, as FileHeaderReader found it: where its value starts in the
 * file and the value as text (a channel, for a channel pair).
 */
public final class PacketInfo extends AbstractChannel {
    /** Offset of the pair's value in the file; 0 when the pair was not found. */
    public long startTime;
    public String value;

    @Override
    public final boolean isEnabled() {
        return startTime > 0 && !TextUtils.isEmpty(value);
    }

    @Override
    public final String getChannelName() {
        return value;
    }

    @Override
    public final HashMap toMap() {
        HashMap map = new HashMap();
        if (exception != null) {
            map.put("exception", exception.getClass().getName());
            map.put("message", exception.getMessage());
        }
        map.put("default", defaultChannel);
        map.put("info", toString());
        return map;
    }

    @Override
    public final String toString() {
        return "PacketInfo{offset=" + startTime + ", value='" + value + "'}";
    }
}
