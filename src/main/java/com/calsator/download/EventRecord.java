package com.calsator.download;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件记录实体类,表示一个事件对象
 */
public abstract class EventRecord implements Cloneable {

    /**
     * 记录ID
     */
    public long recordId;
    /**
     * 会话ID
     */
    public String sessionId;
    /**
     * 时间戳
     */
    public long timestamp;
    /**
     * 标签
     */
    public String tag;
    /**
     * 格式化后的时间字符串
     */
    String formattedTime;
    /**
     * 引用来源
     */
    public String referrer;
    /**
     * 额外信息
     */
    public String extraInfo;

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(""), Locale.US);

    public EventRecord() {
        timestamp = System.currentTimeMillis();
    }

    /**
     * 获取事件名称
     */
    @NonNull
    abstract String getEventName();

    /**
     * 从Cursor读取字段
     */
    @NonNull
    public abstract EventRecord fromCursor(@NonNull Cursor cursor);

    /**
     * 填充ContentValues
     */
    protected abstract void fillContentValues(@NonNull ContentValues values);

    /**
     * 填充Json对象
     */
    protected abstract void fillJson(@NonNull JSONObject json) throws JSONException;

    /**
     * 获取字段名称数组
     */
    protected abstract String[] fieldNames();

    /**
     * 获取Session标签
     */
    protected String getSessionLabel() {
        return StringDecoder.decode("") + sessionId;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * 格式化时间戳
     */
    public static String formatTime(long timeMs) {
        synchronized (dateFormat) {
            return dateFormat.format(new Date(timeMs));
        }
    }

    /**
     * 从Json读取字段
     */
    protected abstract EventRecord readJson(@NonNull JSONObject json);

    /**
     * 转换为 ContentValues
     */
    final ContentValues toContentValues(@Nullable ContentValues values) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        fillContentValues(values);
        return values;
    }

    /**
     * 描述字段
     */
    final String describeFields() {
        final String[] names = fieldNames();
        String constraints = null;
        if (names != null) {
            final StringBuilder builder = new StringBuilder(128);
            builder.append(StringDecoder.decode(""));
            builder.append(getEventName());
            builder.append(StringDecoder.decode(""));
            for (int i = 0; i < names.length; i += 2) {
                builder.append(names[i]);
                builder.append(" ").append(names[i + 1]).append(StringDecoder.decode(""));
            }
            builder.delete(builder.length() - 1, builder.length());
            builder.append(StringDecoder.decode(""));
            constraints = builder.toString();
        }
        return constraints;
    }

    /**
     * 转换为Json JSONObject
     */
    @NonNull
    public final JSONObject toJson() {
        final JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(""), getEventName());
            fillJson(json);
        } catch (JSONException e) {
            DebugLog.logError();
        }
        return json;
    }

    /**
     * 转换为Json JSONObject包含时间格式化
     */
    @NonNull
    public final JSONObject toJsonWithTime() {
        JSONObject result = null;
        try {
            formattedTime = formatTime(timestamp);
            result = buildJson();
        } catch (JSONException e) {
            DebugLog.logError();
        }
        return result;
    }

    /**
     * 构建Json JSONObject的具体实现
     */
    protected abstract JSONObject buildJson() throws JSONException;

    /**
     * 从JSON字符串创建EventRecord实例
     */
    public static EventRecord fromJson(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            String s = json.optString(StringDecoder.decode(""), "");
            EventRecord template = EventCache.registry.get(s);
            EventRecord clonedEvent = template.copy();
            return clonedEvent.readJson(json);
        } catch (Throwable e) {
            DebugLog.logError();
            return null;
        }
    }

    /**
     * 复制事件对象
     */
    public final EventRecord copy() {
        EventRecord copy = null;
        try {
            copy = (EventRecord) super.clone();
        } catch (CloneNotSupportedException e) {
            DebugLog.logError();
        }
        return copy;
    }

    @Override
    @NonNull
    public String toString() {
        if (DebugLog.debugEnabled) {
            String eventName = getEventName();
            if (!getClass().getSimpleName().equalsIgnoreCase(eventName)) {
                eventName += StringDecoder.decode("") + getClass().getSimpleName();
            }
            String trackerName = sessionId;
            if (trackerName != null) {
                int sep = trackerName.indexOf(StringDecoder.decode(""));
                if (sep >= 0) {
                    trackerName = trackerName.substring(0, sep);
                }
            } else {
                trackerName = StringDecoder.decode("");
            }
            return StringDecoder.decode("") + eventName + StringDecoder.decode("")
                    + getSessionLabel() + StringDecoder.decode("") + trackerName
                    + StringDecoder.decode("") + timestamp + StringDecoder.decode("");
        } else {
            return super.toString();
        }
    }
}
