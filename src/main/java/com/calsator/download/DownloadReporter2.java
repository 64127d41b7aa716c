package com.calsator.download;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadReporter2 {
    public static void report(JsonHandler handler, DownloadRecord info, DownloadException error, int status) {
        if (handler != null) {
            try {
                JSONObject payload = buildPayload(handler.getKey(), info, error, status);
                handler.apply(payload != null ? payload : new JSONObject());
            } catch (Throwable ignored) {
            }

        }
    }

    private static JSONObject buildPayload(String key, DownloadRecord info, DownloadException error, int status) {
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
                payload.put(StringDecryptor.decrypt(""), info.getId());
                payload.put(StringDecryptor.decrypt(""), info.fileName);
                payload.put(StringDecryptor.decrypt(""), info.url);
                payload.put(StringDecryptor.decrypt(""), info.firstStartTime);
                payload.put(StringDecryptor.decrypt(""), info.getCurrentBytes());
                payload.put(StringDecryptor.decrypt(""), info.totalBytes);
                payload.put(StringDecryptor.decrypt(""), info.networkQuality);
                payload.put(StringDecryptor.decrypt(""), info.onlyWifi ? 1 : 0);
                payload.put(StringDecryptor.decrypt(""), info.ސ ? 1 : 0);
                payload.put(StringDecryptor.decrypt(""), info.fallbackUsed ? 1 : 0);
                payload.put(StringDecryptor.decrypt(""), info.md5);
                payload.put(StringDecryptor.decrypt(""), info.chunkCount);
                payload.put(StringDecryptor.decrypt(""), info.skipFileCheck ? 1 : 0);
                payload.put(StringDecryptor.decrypt(""), info.retryCount);
                payload.put(StringDecryptor.decrypt(""), info.backupUrlSwitchCount);
                payload.put(StringDecryptor.decrypt(""), info.retryDelayEnabled ? 1 : 0);
                payload.put(StringDecryptor.decrypt(""), info.ޚ ? 1 : 0);
                payload.put(StringDecryptor.decrypt(""), info.useDefaultSender ? 1 : 0);
                payload.put(StringDecryptor.decrypt(""), info.retryDelayState.ordinal());
                payload.put(StringDecryptor.decrypt(""), info.backupUrlInUse ? 1 : 0);
                payload.put(StringDecryptor.decrypt(""), info.sizeMismatchRetryState.ordinal());
                payload.put(StringDecryptor.decrypt(""), info.asyncHandleState.ordinal());
                payload.put(StringDecryptor.decrypt(""), info.independentProcess ? 1 : 0);
                payload.put(StringDecryptor.decrypt(""), info.headRequestError != null ? info.headRequestError : "");
                payload.put(StringDecryptor.decrypt(""), info.extra != null ? info.extra : "");
                payload.put(StringDecryptor.decrypt(""), info.progressFlushed ? 1 : 0);
                if (info.backupUrls != null) {
                    payload.put(StringDecryptor.decrypt(""), info.backupUrls.size());
                    payload.put(StringDecryptor.decrypt(""), info.backupUrlIndex);
                }

                if (info.resolvedUrls != null) {
                    payload.put(StringDecryptor.decrypt(""), info.resolvedUrls.toString());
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
