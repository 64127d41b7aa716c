package com.calsator.download;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

final class LocaleTimeZoneCollector extends ParamCollector {
    private final Context context;

    LocaleTimeZoneCollector(Context context) {
        super(true, true);
        this.context = context;
    }

    @Override
    protected final boolean collect(JSONObject json) throws JSONException {
        String language = this.context.getResources().getConfiguration().locale.getLanguage();
        HeaderBuilder.putIfNotEmpty(json, StringDecryptor.decrypt(""), language);
        int timeZoneOffsetHours = TimeZone.getDefault().getRawOffset() / 3600000; /// Yeh milli second se hour me ( 1 hour = 3600 sec and 3600 * 1000 milli ) it is nothing but coverting miliisec to hour for hour conversion
        if (timeZoneOffsetHours < -12) {
            timeZoneOffsetHours = -12;
        }
        if (timeZoneOffsetHours > 12) {
            timeZoneOffsetHours = 12;
        }
        json.put(StringDecryptor.decrypt(""), timeZoneOffsetHours);
        HeaderBuilder.putIfNotEmpty(json, StringDecryptor.decrypt(""), Locale.getDefault().getCountry());
        Calendar instance = Calendar.getInstance();
        TimeZone timeZone = instance.getTimeZone();
        HeaderBuilder.putIfNotEmpty(json, StringDecryptor.decrypt(""), timeZone.getID());
        int offset = timeZone.getOffset(System.currentTimeMillis());
        json.put(StringDecryptor.decrypt(""), offset);
        return true;
    }
}
