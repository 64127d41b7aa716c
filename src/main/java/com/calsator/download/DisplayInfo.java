package com.calsator.download;

import java.util.HashMap;
import java.util.Map;

/**
 * The screen size as crash reports give it.
 */
public final class DisplayInfo {
    public static Map<String, String> getScreenMap(int width, int height) {
        Map<String, String> map = new HashMap<>();
        map.put("screen_width", String.valueOf(width));
        map.put("screen_height", String.valueOf(height));
        map.put("resolution", width + "x" + height);
        return map;
    }
}
