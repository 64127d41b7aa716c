/*
 * Masks a string for display by keeping a few leading and trailing characters around inserted mask
 * text, with separate rules for inputs matching FormatValidator's extended or simple pattern; null
 * or empty input gives an empty string.
 */
package com.vivo.sdkplugin.data;

import android.text.TextUtils;

import com.calsator.download.StringDecoder;
import com.vivo.sdkplugin.validation.FormatValidator;

public class StringMasker {
    public static String maskSensitive(String original) {
        if (TextUtils.isEmpty(original)) {
            return "";
        }
        
        String result = original;
        // Only the piece before the separator is shortened and parts[1] is reattached; that piece
        // keeps min(len - 3, 4) leading characters plus its last one, so length 10 keeps 4 and 1,
        // length 5 keeps 2 and 1, and lengths 1 or 2 keep all but the last.
        if (FormatValidator.matchesExtendedPattern(original)) {
            String[] parts = original.split(StringDecoder.decode("FQ=="));
            int len = parts[0].length();
            if (len > 3) {
                int maskStart = len - 3;
                if (maskStart > 4) {
                    maskStart = 4;
                }
                result = parts[0].substring(0, maskStart) + StringDecoder.decode("fwA=") + parts[0].substring(parts[0].length() - 1) + StringDecoder.decode("FQ==") + parts[1];
            } else if (len == 3) {
                result = parts[0].substring(0, 1) + StringDecoder.decode("fw==") + parts[0].substring(parts[0].length() - 1) + StringDecoder.decode("FQ==") + parts[1];
            } else if (len > 0) {
                result = parts[0].substring(0, len - 1) + StringDecoder.decode("fw==") + StringDecoder.decode("FQ==") + parts[1];
            }
        } else if (FormatValidator.matchesSimplePattern(original)) {
            // Keeps indexes 0 to 2 and 7 onward, so an 11-character input keeps its first 3 and
            // last 4 characters around the mask.
            result = original.substring(0, 3) + StringDecoder.decode("fwASAA==") + original.substring(7);
        } else {
            // Same length rules as the extended case, except a 2-character input keeps its first
            // character and a 1-character input is returned unchanged.
            int len = original.length();
            if (len > 3) {
                int maskStart = len - 3;
                if (maskStart > 4) {
                    maskStart = 4;
                }
                result = original.substring(0, maskStart) + StringDecoder.decode("fwA=") + original.substring(original.length() - 1);
            } else if (len == 3) {
                result = original.substring(0, 1) + StringDecoder.decode("fw==") + original.substring(original.length() - 1);
            } else if (len == 2) {
                result = original.substring(0, 1) + StringDecoder.decode("fw==");
            }
        }
        
        return result;
    }
}
