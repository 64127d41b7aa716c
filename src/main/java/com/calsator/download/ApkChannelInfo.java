/*
 * Holds the channel read from an APK: the block offset, the comment text used as the channel name,
 * and a derived extra length. The default channel and any captured exception live in superclass
 * fields. isEnabled requires both a positive offset and a non-empty name. toMap packs the
 * exception class and message, the default channel and the toString text into one map for
 * reporting.
 */
package com.calsator.download;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * APK渠道信息
 */
public final class ApkChannelInfo extends AbstractChannel {
    // 签名块位置偏移
    public long blockOffset = 0;

    // 渠道名称
    public String channelName;

    // 另外的数据长度
    public short extraLength = 0;

    /**
     * 返回是否有效
     */
    @Override
    public final boolean isEnabled() {
        return blockOffset > 0 && !TextUtils.isEmpty(channelName);
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("") + blockOffset + StringDecoder.decode("")
                + channelName + "'" + StringDecoder.decode("") + extraLength + '}';
    }

    @Override
    public final String getChannelName() {
        return channelName;
    }

    @Override
    public final HashMap toMap() {
        HashMap map = new HashMap();
        if (exception != null) {
            map.put(StringDecoder.decode("") , exception.getClass().toString());
            map.put(StringDecoder.decode("") , exception.getMessage());
        }
        map.put(StringDecoder.decode("") , defaultChannel);
        map.put(StringDecoder.decode("") , toString());
        return map;
    }
}
