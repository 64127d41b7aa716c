package com.bytedance.sdk.openadsdk.core.model;

import android.text.TextUtils;

/**
 * An image of an ad: its URL and size.
 */
public class Endcard {
    private final String url;
    private final int width;
    private final int height;

    public Endcard(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url) && width > 0 && height > 0;
    }
}
