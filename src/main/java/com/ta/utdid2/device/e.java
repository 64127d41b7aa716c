package com.ta.utdid2.device;

import android.util.Base64;

/**
 * Reads keys of the older format, in which the Settings value held the utdid Base64-coded.
 */
public class e {
    /** The utdid that an old key holds, or null. */
    public String e(String key) {
        if (key == null) {
            return null;
        }
        try {
            return new String(Base64.decode(key, Base64.NO_WRAP));
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    /** The utdid that an old key holds, with the line end the old format kept. */
    public String d(String key) {
        String utdid = e(key);
        return utdid == null ? null : utdid.trim();
    }
}
