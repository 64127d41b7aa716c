package com.bytedance.sdk.openadsdk.utils;

import com.calsator.download.FileMd5;

import java.io.File;
import java.security.MessageDigest;

/**
 * MD5 hex digests of text (file names of cached resources) and of files (their checksums).
 */
public class HashUtils {

    public static String hashString(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    public static String md5(String text) {
        return hashString(text);
    }

    public static String hashFile(File file) {
        return FileMd5.compute(file);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
