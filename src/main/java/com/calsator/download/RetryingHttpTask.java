package com.calsator.download;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

/** GETs url until onResponse takes the answer, at most three times. */
public abstract class RetryingHttpTask implements Runnable {
    protected final Context context;
    protected String url;

    public RetryingHttpTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public abstract boolean onResponse(int code, byte[] body);

    @Override
    public void run() {
        for (int attempt = 1; attempt <= 3; attempt++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    connection.setConnectTimeout(3000);
                    connection.setReadTimeout(3000);
                    int code = connection.getResponseCode();
                    if (onResponse(code, code == 200 ? HttpPoster2.readAll(connection.getInputStream()) : null)) {
                        return;
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                DebugLog.printStackTrace();
            }
            Sleeper.sleep(attempt * 1000L);
        }
    }
}
