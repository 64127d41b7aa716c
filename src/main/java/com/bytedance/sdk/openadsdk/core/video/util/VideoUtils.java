/*
 * Stateless helpers for the video player: formatting milliseconds as minutes and seconds, turning
 * progress into a clamped percentage, and switching the system UI for full-screen play according
 * to the API level read once at class load.
 */
package com.bytedance.sdk.openadsdk.core.video.util;

import android.os.Build;
import android.view.View;

import com.calsator.download.StringDecryptor;

public class VideoUtils {
    private static final int sdkInt = Build.VERSION.SDK_INT;

    /**
     * Minutes are not wrapped at the hour, so 3,725,000 ms gives minutes 62 and seconds 5, printed
     * as 62, the decoded separator, then 05; zero or negative parts print as 00.
     */
    public static String formatTime(long time) {
        StringBuilder stringBuilder = new StringBuilder();
        long minutes = time / 60000L;
        time = time % 3600000L % 60000L / 1000L;
        if (minutes >= 10L) {
            stringBuilder.append(minutes);
        } else if (minutes > 0L) {
            stringBuilder.append(0);
            stringBuilder.append(minutes);
        } else {
            stringBuilder.append(0);
            stringBuilder.append(0);
        }
        stringBuilder.append(StringDecryptor.decode("bw=="));
        if (time >= 10L) {
            stringBuilder.append(time);
        } else if (time > 0L) {
            stringBuilder.append(0);
            stringBuilder.append(time);
        } else {
            stringBuilder.append(0);
            stringBuilder.append(0);
        }
        return stringBuilder.toString();
    }

    /**
     * Divides in floating point so that 30 of 120 gives 25 and not 0; a total of zero or less
     * gives 0, and the result is clamped to 0..100.
     */
    public static int percent(long current, long total) {
        if (total > 0L) {
            double currentValue = current;
            double totalValue = total;
            current = (long) ((currentValue * 1.0D / totalValue) * 100.0D);
        } else {
            current = 0L;
        }
        return (int) Math.min(Math.max(0L, current), 100L);
    }

    public static void setImmersive(View view, boolean showSystemUi) {
        if (view == null) {
            return;
        }
        // Showing the UI clears every flag; hiding it uses a fixed flag mask that depends on the
        // API level.
        if (showSystemUi) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else if (sdkInt >= 19) {
            view.setSystemUiVisibility(3846);
        } else if (sdkInt >= 16) {
            view.setSystemUiVisibility(5);
        } else {
            view.setSystemUiVisibility(1);
        }
    }
}
