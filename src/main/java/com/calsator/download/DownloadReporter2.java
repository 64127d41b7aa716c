package com.calsator.download;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.c;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadReporter2 {
    public static void report(JsonHandler handler, c info, DownloadException error, int status) {
        if (handler != null) {
            try {
                JSONObject payload = buildPayload(handler.getKey(), info, error, status);
                handler.apply(payload != null ? payload : new JSONObject());
            } catch (Throwable ignored) {
            }

        }
    }

    private static JSONObject buildPayload(String key, c info, DownloadException error, int status) {
        JSONObject payload = null;

        try {
            payload = new JSONObject();
            AppInfo3 task = AppRuntime.databaseHelper;
            String urlBucket = "";
            String url;
            String source;
            int priority;
            if (task != null) {
                url = task.appId;

                try {
                    // numeric values are also reported reduced to their last two digits
                    if (TextUtils.isDigitsOnly(url)) {
                        urlBucket = String.valueOf(Long.valueOf(url) % 100L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                source = task.channel;
                priority = !TextUtils.isEmpty(task.region) && TextUtils.isDigitsOnly(String.valueOf(task.region)) ? Integer.parseInt(task.region) : 0;
            } else {
                url = "";
                source = "";
                priority = 0;
            }

            payload.put(StringDecryptor.decrypt(""), key);
            payload.put(StringDecryptor.decrypt(""), source);
            payload.put(StringDecryptor.decrypt(""), url);
            payload.put(StringDecryptor.decrypt(""), urlBucket);
            payload.put(StringDecryptor.decrypt(""), priority);
            payload.put(StringDecryptor.decrypt(""), status);
            if (info != null) {
                payload.put(StringDecryptor.decrypt(""), info.ނ());
                payload.put(StringDecryptor.decrypt(""), info.ؠ);
                payload.put(StringDecryptor.decrypt(""), info.ށ);
                payload.put(StringDecryptor.decrypt(""), info.ޱ);
                payload.put(StringDecryptor.decrypt(""), info.ގ());
                payload.put(StringDecryptor.decrypt(""), info.ޣ);
                payload.put(StringDecryptor.decrypt(""), info.ޟ);
                payload.put(StringDecryptor.decrypt(""), info.ބ ? 1 : 0);
                payload.put(StringDecryptor.decrypt(""), info.ސ ? 1 : 0);
                payload.put(StringDecryptor.decrypt(""), info.ࢣ ? 1 : 0);
                payload.put(StringDecryptor.decrypt(""), info.ޒ);
                payload.put(StringDecryptor.decrypt(""), info.ޢ);
                payload.put(StringDecryptor.decrypt(""), info.ފ ? 1 : 0);
                payload.put(StringDecryptor.decrypt(""), info.ވ);
                payload.put(StringDecryptor.decrypt(""), info.ޘ);
                payload.put(StringDecryptor.decrypt(""), info.ޓ ? 1 : 0);
                payload.put(StringDecryptor.decrypt(""), info.ޚ ? 1 : 0);
                payload.put(StringDecryptor.decrypt(""), info.ޕ ? 1 : 0);
                payload.put(StringDecryptor.decrypt(""), info.ޙ.ordinal());
                payload.put(StringDecryptor.decrypt(""), info.ࢢ ? 1 : 0);
                payload.put(StringDecryptor.decrypt(""), info.ࢪ.ordinal());
                payload.put(StringDecryptor.decrypt(""), info.ޛ.ordinal());
                payload.put(StringDecryptor.decrypt(""), info.ࢫ ? 1 : 0);
                payload.put(StringDecryptor.decrypt(""), info.ೱ != null ? info.ೱ : "");
                payload.put(StringDecryptor.decrypt(""), info.ޅ != null ? info.ޅ : "");
                payload.put(StringDecryptor.decrypt(""), info.ໟ ? 1 : 0);
                if (info.ލ != null) {
                    payload.put(StringDecryptor.decrypt(""), info.ލ.size());
                    payload.put(StringDecryptor.decrypt(""), info.ޠ);
                }

                if (info.ࢩ != null) {
                    payload.put(StringDecryptor.decrypt(""), info.ࢩ.toString());
                }
            }

            if (error != null) {
                payload.put(StringDecryptor.decrypt(""), error.code);
                payload.put(StringDecryptor.decrypt(""), error.message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return payload;
    }
}
