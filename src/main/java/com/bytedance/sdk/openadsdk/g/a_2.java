/*
 * Two-level bitmap cache: the in-memory LRU from BitmapLruCache, backed by JPEG files in a cache
 * subdirectory. get checks memory, then disk, and copies disk hits into memory. put stores in
 * memory and writes the file only when no non-empty file exists, using a temporary file and a
 * rename, then runs a size-based cleaner. Keys are hashes of the URL alone, kept in a weak map.
 */
package com.bytedance.sdk.openadsdk.g;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bytedance.sdk.adnet.AdNetSdk;
import com.bytedance.sdk.adnet.image.BitmapLruCache;
import com.bytedance.sdk.openadsdk.cache.Cleaner;
import com.bytedance.sdk.openadsdk.cache.FileSizeCleaner;
import com.bytedance.sdk.openadsdk.core.o;
import com.bytedance.sdk.openadsdk.utils.HashUtils;
import com.bytedance.sdk.openadsdk.utils.t;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.WeakHashMap;

class a_2 extends BitmapLruCache {
    /**
     * Maps each URL to its hashed key so repeated lookups skip hashing; entries can be dropped by
     * the garbage collector once a URL string is no longer referenced.
     */
    private WeakHashMap<String, String> c = new WeakHashMap<>();
    /**
     * Static, so every instance shares one disk directory even though a() creates a new cache each
     * time.
     */
    private static String b;
    private final Cleaner d = new FileSizeCleaner();

    private a_2() {
    }

    public static a_2 a() {
        return new a_2();
    }

    @Override
    public Bitmap get(String key) {
        Bitmap bitmap = super.get(key);
        if (bitmap == null) {
            // The key is used directly as the file name, so keys must be valid file names, which
            // the hashed keys from getCacheKey are meant to be.
            File file = new File(b(), key);
            if (file.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    bitmap = BitmapFactory.decodeFileDescriptor(
                            fis.getFD(), null, null
                    );
                    if (bitmap != null) {
                        // A disk hit is copied into memory so the next get for this key is served
                        // from memory.
                        super.put(key, bitmap);
                    }
                } catch (Throwable th) {
                    // Decode or read errors are logged and a null bitmap is returned.
                    t.c(
                            com.calsator.download.StringDecoder.decode(""),
                            com.calsator.download.StringDecoder.decode(""),
                            th
                    );
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }
        return bitmap;
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        // Null bitmaps are ignored and neither memory nor disk changes.
        if (bitmap == null) return;

        super.put(key, bitmap);

        File targetFile = new File(b(), key);
        // An existing non-empty file is kept, so putting a different bitmap under the same key
        // updates memory only.
        if (!(targetFile.exists() && targetFile.isFile() && targetFile.length() > 0)) {
            // Written to a temporary file first and moved into place once complete.
            File tempFile = new File(targetFile + com.calsator.download.StringDecoder.decode(""));
            // Removes any temporary file left by an earlier failed write before starting again.
            tempFile.delete();
            FileOutputStream fos = null;
            try {
                tempFile.createNewFile();

                fos = new FileOutputStream(tempFile);
                // Saved as JPEG at quality 100, so transparency in the bitmap is not kept on disk.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();

                // The rename happens only for a non-empty temporary file, so a reader never finds
                // a half-written target under the final name.
                if (tempFile.exists() && tempFile.length() > 0) {
                    tempFile.renameTo(targetFile);
                }
                d.clean(targetFile);
            } catch (Throwable th) {
                t.c(
                        com.calsator.download.StringDecoder.decode(""),
                        com.calsator.download.StringDecoder.decode(""),
                        th
                );
                // On failure both files are removed so that no partial image is read back later.
                tempFile.delete();
                targetFile.delete();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    @Override
    public String getCacheKey(String url, int width, int height, ImageView.ScaleType scaleType) {
        // Width, height and scale type are not part of the key, so every requested size of one URL
        // shares a single entry.
        if (TextUtils.isEmpty(url)) return null;

        String cacheKey = c.get(url);
        if (!TextUtils.isEmpty(cacheKey)) return cacheKey;

        cacheKey = HashUtils.md5(url);
        c.put(url, cacheKey);
        return cacheKey;
    }

    private static String b() {
        // The path is computed once and reused; mkdirs creates the directory before the first read
        // or write.
        if (TextUtils.isEmpty(b)) {
            File rootDir = new File(
                    AdNetSdk.getCacheDirPath(o.a()),
                    com.calsator.download.StringDecoder.decode("")
            );
            rootDir.mkdirs();
            b = rootDir.getAbsolutePath();
        }
        return b;
    }
}
