/*
 * Holds one AdTemplate configuration in a static field and persists it as JSON text in a file
 * under OfflineCacheManager's cache directory. loadFromFile replaces the field when the file is
 * non-empty and parses to a template. saveToFile writes the field back by way of a temporary file.
 * findItem and isNewerVersion read the field through the synchronized getConfig. clearCache
 * deletes the file and the per-item entries, then drops the field.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.model.AdTemplate;
import com.bytedance.sdk.openadsdk.utils.HashUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.calsator.download.StringDecryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 	网页模版缓存配置的读写与版本比较
 */
public class WebCacheConfigStore {
    /**
     * Shared by all of the static methods. It is null until it is loaded or set, and null again
     * after clearCache.
     */
    private static AdTemplate config;

    /**
     * Reads the whole file into a buffer sized from its length, decodes it with the charset
     * StringDecryptor supplies, and parses it as JSON. Any failure is logged and leaves the
     * current config as it was. A missing file reports a length of 0 and takes the debug-log
     * branch.
     */
    public static void loadFromFile() {
        InputStream in = null;
        try {
            File path = OfflineCacheManager.getCacheDir();
            File data = new File(path, StringDecryptor.decrypt(""));
            Long len = data.length();
            if (len > 0 && data.exists() && data.isFile()) {
                byte[] buffer = new byte[len.intValue()];
                in = new FileInputStream(data);
                in.read(buffer);
                String text = new String(buffer, StringDecryptor.decrypt(""));
                AdTemplate template = AdTemplate.fromJson(new JSONObject(text));
                // A null parse result keeps the previous config.
                if (template != null) {
                    config = template;
                    LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + config.getTemplateName());
                }
            } else {
                LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            }
        } catch (Throwable e) {
            LogUtils.error(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
        }
    }

    public static synchronized AdTemplate getConfig() {
        return config;
    }

    /**
     * Ignores null and templates whose isValid returns false, so a bad update keeps the last
     * accepted config.
     */
    public static synchronized void setConfig(AdTemplate updated) {
        if (updated != null && updated.isValid()) {
            config = updated;
        }
    }

    /**
     * Returns early with a debug log when there is no config or its JSON text is empty. Otherwise
     * it writes the text to a temp file beside the target, deletes the target, and renames the
     * temp file into place.
     */
    public static void saveToFile() {
        FileOutputStream out = null;

        if (config == null) {
            LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            return;
        }

        String text = config.toJsonString();
        if (TextUtils.isEmpty(text)) {
            LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            return;
        }

        File path = OfflineCacheManager.getCacheDir();
        File data = new File(path, StringDecryptor.decrypt(""));
        File tmp = new File(data + StringDecryptor.decrypt(""));
        if (tmp.exists()) {
            tmp.delete();
        }

        // 先写临时文件，再替换正式文件
        try {
            out = new FileOutputStream(tmp);
            out.write(text.getBytes(StringDecryptor.decrypt("")));
            if (data.exists()) {
                data.delete();
            }
            tmp.renameTo(data);
        } catch (Throwable e) {
            LogUtils.error(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {

                }
            }
        }
    }


    /**
     * Returns the first item whose key equals key. It returns null when key is empty, when there
     * is no config or item list, or when the config is not valid.
     */
    public static AdTemplate.TemplateItem findItem(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (getConfig() == null || getConfig().getItems() == null) {
            return null;
        }

        if (getConfig().isValid()) {
            for (AdTemplate.TemplateItem item : getConfig().getItems()) {
                if (item.getKey() != null && item.getKey().equals(key)) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Splits curVersion and the stored template name on the same separator and compares them piece
     * by piece; true means curVersion is newer. It returns true when there is no config or the
     * stored name is empty, and false for an empty curVersion or on any exception. A piece with
     * more characters is larger, and pieces of equal length compare as strings, so numeric pieces
     * order as numbers. Example: pieces 2,10 against 2,9 tie on the first pair, then lengths 2 and
     * 1 give true.
     */
    public static boolean isNewerVersion(String curVersion) {
        try {
            if (getConfig() == null || TextUtils.isEmpty(getConfig().getTemplateName())) {
                return true;
            }

            if (TextUtils.isEmpty(curVersion)) {
                return false;
            }

            String version = getConfig().getTemplateName();
            String[] left = curVersion.split(StringDecryptor.decrypt(""));
            String[] right = version.split(StringDecryptor.decrypt(""));

            int len = Math.min(left.length, right.length);
            for (int i = 0; i < len; i++) {
                int digitsDiff = left[i].length() - right[i].length();
                if (digitsDiff == 0) {
                    int diff = left[i].compareTo(right[i]);
                    if (diff > 0) {
                        return true;
                    } else if (diff < 0){
                        return false;
                    }

                    // When the last shared piece also ties, the side with more pieces is newer,
                    // and equal piece counts give false.
                    if (i == len - 1) {
                        return left.length > right.length;
                    }
                } else {
                    return digitsDiff > 0;
                }
            }
        } catch (Throwable e) {

        }

        return false;
    }

    /**
     * Does nothing when there is no config. Otherwise it deletes the config file and, for each
     * item, the entry named by the MD5 of the item's key, ignoring any failures. It then clears
     * the field so later reads see no config.
     */
    public static void clearCache() {
        AdTemplate template = getConfig();
        if (template == null) {
            return;
        }
        File folder = OfflineCacheManager.getCacheDir();
        try {
            File manifest = new File(folder, StringDecryptor.decrypt(""));
            manifest.delete();
        } catch (Throwable e) {

        }

        if (template.getItems() != null) {
            for(AdTemplate.TemplateItem item : template.getItems()) {
                try {
                    String md5Name = HashUtils.md5(item.getKey());
                    File folder1 = new File(folder, md5Name);
                    folder1.delete();
                } catch (Throwable e) {

                }
            }
        }

        WebCacheConfigStore.config = null;
    }


}
