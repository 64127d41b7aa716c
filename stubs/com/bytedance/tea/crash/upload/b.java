package com.bytedance.tea.crash.upload;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the crash-report server's client (a library outside this program): it POSTs a
 * report's JSON to the upload URL, which comes from the setting (system property)
 * {@value #URL_SETTING}; with no URL set nothing is sent and every upload fails.
 */
public final class b {
    public static final String URL_SETTING = "crash.upload.url";

    /** Network types of the device, as the crash reports name them. */
    public enum b_2 {
        ֏, ؠ, ހ, ށ, ނ, ރ
    }

    /** The result of one upload. */
    public static final class Result {
        private final boolean success;

        Result(boolean success) {
            this.success = success;
        }

        public boolean ֏() {
            return success;
        }
    }

    /** The URL reports are uploaded to. */
    public static String ހ() {
        return System.getProperty(URL_SETTING, "");
    }

    /** Whether Java-crash reports are sent gzipped. */
    public static boolean ֏() {
        return false;
    }

    /** Whether ANR reports are sent gzipped. */
    public static boolean ؠ() {
        return false;
    }

    public static Result ؠ(String url, String body) {
        return ֏(url, body, ؠ());
    }

    // The body goes as it is: gzip comes from the flags above (as saved with a report), both off.
    public static Result ֏(String url, String body, boolean gzip) {
        if (url == null || url.isEmpty() || body == null) {
            return new Result(false);
        }
        HttpURLConnection connection = null;
        try {
            byte[] data = body.getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();
            int code = connection.getResponseCode();
            return new Result(code >= 200 && code < 300);
        } catch (Exception e) {
            return new Result(false);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
