/*
 * A content string stamped with its creation time in wall-clock milliseconds, built by create.
 */
package com.calsator.download;

public final class TimedRecord {
    public String content;
    public long timestamp;

    public static TimedRecord create(String c) {
        TimedRecord item = new TimedRecord();
        item.content = c;
        item.timestamp = System.currentTimeMillis();
        return item;
    }
}
