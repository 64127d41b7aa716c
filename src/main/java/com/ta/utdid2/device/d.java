package com.ta.utdid2.device;

import android.util.Base64;

/**
 * Codes a utdid into the key kept in Settings and the cache, and back.
 */
public class d {
    /** The key of a utdid. */
    public String c(String utdid) {
        if (utdid == null) {
            return null;
        }
        byte[] bytes = utdid.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ KEY[i % KEY.length]);
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** The key of a utdid given as its raw bytes. */
    public String c(byte[] utdidBytes) {
        return utdidBytes == null ? null : c(Base64.encodeToString(utdidBytes, Base64.NO_WRAP));
    }

    /** The utdid of a key, or null if it is no key. */
    public String d(String key) {
        if (key == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(key, Base64.NO_WRAP);
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (bytes[i] ^ KEY[i % KEY.length]);
            }
            return new String(bytes);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static final byte[] KEY = "utdid".getBytes();
}
