package com.bytedance.sdk.openadsdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.s;
import com.bytedance.sdk.openadsdk.core.video.player.MediaPlayerWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdUtils {

    public static String getSystemInfo() {
        return Build.VERSION.RELEASE;
    }

    // Whether the process of the package runs in the foreground.
    public static boolean isAppActive(Context context, String packageName) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.processName.equals(packageName)) {
                        return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static int hashOf(String text) {
        return text == null ? 0 : text.hashCode();
    }

    // The slot id that the text holds, or 0.
    public static int parseSlotId(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return 0;
        }
    }

    // The label of an ad's events: its ad type as text (see ah.a(int)).
    public static String getEventLabel(AdModel ad) {
        return ah.a(ad.getAdType());
    }

    // Counts a click on the ad that took the user out of the app (its deep link, market page or app).
    public static void recordClick(AdModel ad, String tag) {
        s.b(tag).c(ad.getAdKey());
    }

    public static boolean isEndCardEnabled(AdModel ad) {
        return ad != null && ad.isReadyToShow();
    }

    public static Map<String, Object> buildPlayStartParams(long firstFrameDelay, AdModel ad, MediaPlayerWrapper player) {
        Map<String, Object> params = new HashMap<>();
        params.put("first_frame_delay", firstFrameDelay);
        if (player != null) {
            params.put("video_duration", player.getPlayerDuration());
        }
        return params;
    }

    public static Map<String, Object> buildPlayEndParams(AdModel ad, long duration, MediaPlayerWrapper player) {
        Map<String, Object> params = new HashMap<>();
        params.put("video_duration", duration);
        if (player != null) {
            params.put("play_position", player.getCurrentPosition());
        }
        return params;
    }
}
