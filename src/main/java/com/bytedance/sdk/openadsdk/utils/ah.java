package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.calsator.download.AppUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Ad helpers: the event tag of an ad type, values out of an ad's log extra (a JSON text),
 * opening an ad's link, and memory figures.
 */
public class ah {

    public static String a(int adType) {
        return String.valueOf(adType);
    }

    // Whether the ad is a video ad (image modes 5 and 15).
    public static boolean a(AdModel ad) {
        return ad != null && (ad.getImageMode() == 5 || ad.getImageMode() == 15);
    }

    // The values as a JSON object.
    public static JSONObject a(Map<String, Object> values) {
        JSONObject json = new JSONObject();
        if (values != null) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (Exception ignored) {
                }
            }
        }
        return json;
    }

    // Opens the installed app of the package.
    public static boolean a(Context context, String packageName) {
        try {
            Intent intent = AppUtils.getLaunchIntent(context, packageName);
            if (intent == null) {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static int c(String logExtra) {
        return json(logExtra).optInt("mode");
    }

    public static int d(String logExtra) {
        return json(logExtra).optInt("source");
    }

    // Opens the link (web page, phone number, ...) in the app that handles it.
    public static boolean e(Context context, String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    // The time (seconds) that the text is, or that a log extra carries.
    public static double g(String text) {
        try {
            return Double.parseDouble(h(text));
        } catch (Exception e) {
            return 0;
        }
    }

    public static String h(String text) {
        if (text != null && text.trim().startsWith("{")) {
            return json(text).optString("time");
        }
        return text;
    }

    public static int h() {
        return Runtime.getRuntime().availableProcessors();
    }

    // Memory in use, MB.
    public static int i() {
        Runtime runtime = Runtime.getRuntime();
        return (int) ((runtime.totalMemory() - runtime.freeMemory()) >> 20);
    }

    // Memory the app may use, MB.
    public static int j() {
        return (int) (Runtime.getRuntime().maxMemory() >> 20);
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
