/*
 * Default in-memory ImageCache: an Android LruCache of bitmaps bounded by byte size. get and put
 * report any Throwable through ErrorReporter instead of throwing, and getCacheKey returns null so
 * BitmapLoader builds its own keys.
 */
package com.bytedance.sdk.adnet.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.bytedance.sdk.adnet.core.ErrorReporter;
import com.calsator.download.StringDecryptor;

public class BitmapLruCache implements BitmapLoader.ImageCache {
    protected LruCache<String, Bitmap> cache;

    public BitmapLruCache() {
        // The cache may hold up to a sixteenth of the maximum heap.
        int maxSize = Long.valueOf(Runtime.getRuntime().maxMemory()).intValue() / 16;
        this.cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmapSize(key, bitmap);
            }

            protected int bitmapSize(String key, Bitmap bitmap) {
                // Counts bytes to match the byte budget; a bitmap with 200 row bytes and height
                // 100 counts 20,000.
                int size = bitmap.getRowBytes() * bitmap.getHeight();
                return size;
            }
        };
    }

    @Override
    public Bitmap get(String key) {
        // Any Throwable becomes a miss, so BitmapLoader goes on to the network.
        try {
            return this.cache.get(key);
        } catch (Throwable e) {
            ErrorReporter.logException(e, StringDecryptor.decrypt(""));
            return null;
        }
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        // Empty keys and null bitmaps are skipped; Android's LruCache rejects null keys and
        // values.
        if (TextUtils.isEmpty(key) || bitmap == null) {
            return;
        }
        try {
            this.cache.put(key, bitmap);
        } catch (Throwable e) {
            ErrorReporter.logException(e, StringDecryptor.decrypt(""));
        }
    }

    @Override
    public String getCacheKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        // Null makes BitmapLoader.buildCacheKey use its fallback format.
        return null;
    }
}
