package com.vivo.mobilead.a;

import android.text.TextUtils;

import com.calsator.download.StringDecryptor;
import com.vivo.mobilead.manager.ReceiverManager;
import com.vivo.mobilead.model.Constants;
import com.vivo.mobilead.util.VADLog;

import java.util.Map;
import java.util.Set;

public class AdRecord {
    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getLogo() {
        if (TextUtils.isEmpty(logo)) {
            return "";
        }

        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String parseToken() {
        String tag = StringDecryptor.decrypt("");
        if (!TextUtils.isEmpty(source) && source.contains(tag)) {
            int start = source.indexOf(tag) + tag.length();
            int end = start + 3;
            if (end > source.length() - 1) {
                token = source.substring(start);
            } else {
                token = source.substring(start, end);
            }
            VADLog.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + token);
        }
        return token;
    }

    public static String replaceParams(String url, Map<String, String> params) {
        if (params == null) {
            return url;
        }
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            String value = params.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            url = ReceiverManager.replaceParam(url, key, value);
        }
        return url;
    }

    public Constants.AdEventType getEventType() {
        return eventType;
    }

    public void setEventType(Constants.AdEventType eventType) {
        this.eventType = eventType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getSource() {
        return source;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getState() {
        return state;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    private String source;

    private long createTime;

    private int state;

    private int flag;

    private long duration;

    private String placementId;

    private String title;

    private String description;

    private String icon;

    private String token;

    private String logo;

    private int type;

    private int count = 0;

    private String trackId;

    private Constants.AdEventType eventType;

    public AdRecord(String source, String placementId) {
        this.source = source;
        this.placementId = placementId;
        this.createTime = System.currentTimeMillis();
        this.state = 1;
        this.flag = 0;
        this.duration = -1;
    }

    public AdRecord(String source, String placementId, long createTime, int state, int flag, long duration) {
        this.source = source;
        this.placementId = placementId;
        this.createTime = createTime;
        this.state = state;
        this.flag = flag;
        this.duration = duration;
    }

    @Override
    public String toString() {
        return StringDecryptor.decrypt("") + duration + StringDecryptor.decrypt("") + source + '\'' +
                StringDecryptor.decrypt("") + createTime + StringDecryptor.decrypt("") + state +
                StringDecryptor.decrypt("") + flag + StringDecryptor.decrypt("") + placementId + '\'' +
                StringDecryptor.decrypt("") + title + '\'' + StringDecryptor.decrypt("") + description + '\'' +
                StringDecryptor.decrypt("") + icon + '\'' + StringDecryptor.decrypt("") + type + StringDecryptor.decrypt("") +
                count + StringDecryptor.decrypt("") + token + '\'' + StringDecryptor.decrypt("") + logo + '\'' + '}';
    }

}
