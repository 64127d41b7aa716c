package com.vivo.mobilead.marterial;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the vivo ad SDK's material cache (outside the program): images loaded for ads, by URL. */
public class MaterialHelper {
    private static final MaterialHelper INSTANCE = new MaterialHelper();
    private final ConcurrentHashMap<String, Bitmap> bitmaps = new ConcurrentHashMap<>();

    public static MaterialHelper from() {
        return INSTANCE;
    }

    public Bitmap getBitmap(String url) {
        return url == null ? null : bitmaps.get(url);
    }

    public void putBitmap(String url, Bitmap bitmap) {
        bitmaps.put(url, bitmap);
    }
}
