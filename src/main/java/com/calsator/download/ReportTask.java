/*
 * Posts a byte payload obtained from a.meta(301, ...) through HttpPoster2, together with a map of
 * five string pairs, and records the outcome in StatReporter's static fields. It then hands
 * StatReporter's built report to an optional callback. The code field of the JSON response decides
 * the path: 500 retries, 200 and 202 store an extra string, and 202 also passes that string back
 * through a.meta(302, ...).
 */
package com.calsator.download;

import android.content.Context;

import com.pgl.sys.signing.a;
import com.pgl.sys.signing.b;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public final class ReportTask implements Runnable {
    private StringCallback callback;
    private Context context;

    ReportTask(Context context, StringCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void run() {
        long currentTimeMillis;
        String timestamp = String.valueOf(System.currentTimeMillis());
        String userAgent = UserAgentProvider.getUserAgent();
        try {
            String str = userAgent + StringDecryptor.decrypt("");
            // Timestamps are taken around the meta call only when b.a().a_4 is set; otherwise both
            // are zero.
            if (b.a().a_4) {
                currentTimeMillis = Calendar.getInstance().getTimeInMillis();
            } else {
                currentTimeMillis = 0L;
            }
            byte[] payload = (byte[]) a.meta(301, this.context, null);
            long timeInMillis = b.a().a_4 ? Calendar.getInstance().getTimeInMillis() : 0L;
            if (b.a().a_4) {
                StringDecryptor.decrypt("");
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecryptor.decrypt(""));
                sb.append(timeInMillis - currentTimeMillis);
            }
            // A null or empty payload throws, and the catch below turns that into status 500.
            if (payload == null || payload.length <= 0) {
                throw new NullPointerException(StringDecryptor.decrypt(""));
            }
            HashMap hashMap = new HashMap();
            hashMap.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            hashMap.put(StringDecryptor.decrypt(""), "" + StatReporter.pendingUrl);
            hashMap.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            hashMap.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            hashMap.put(StringDecryptor.decrypt(""), timestamp);
            int i = 0;
            int code = 0;
            // At most three attempts. Each 500 response sleeps 3, then 6, then 9 seconds, so after
            // a third 500 the loop waits 9 seconds and exits with code still 500. Any other code
            // ends the loop at once.
            while (true) {
                if (i < 3) {
                    String body = HttpPoster2.post(str, hashMap, payload);
                    JSONObject response = new JSONObject(body);
                    code = response.getInt(StringDecryptor.decrypt(""));
                    if (code == 500) {
                        // retry with a growing delay
                        i++;
                        Sleeper.sleep(i * 3 * 1000);
                        continue;
                    }
                    // Codes other than 200, 202 and 500 leave finished and extra unchanged, but
                    // they still become statusCode.
                    if (code == 200) {
                        StatReporter.finished = true;
                        StatReporter.extra = response.getString(StringDecryptor.decrypt(""));
                    } else if (code == 202) {
                        StatReporter.finished = true;
                        String extra = response.getString(StringDecryptor.decrypt(""));
                        StatReporter.extra = extra;
                        a.meta(302, this.context, extra);
                    }
                }
                break;
            }
            StatReporter.statusCode = code;
        } catch (Throwable th) {
            // Any failure, including a body that is not JSON or a missing field, records status
            // 500.
            StatReporter.statusCode = 500;
        } finally {
            // Runs on both success and failure, reporting the final status code.
            b.a()
              .reportNow(StringDecryptor.decrypt("") + StatReporter.statusCode);
        }
        // Runs after that report on this task's thread, and is skipped when no callback was given.
        if (this.callback != null) {
            this.callback.accept(StatReporter.buildReport());
        }
    }
}
