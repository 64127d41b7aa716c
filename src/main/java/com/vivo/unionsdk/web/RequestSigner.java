/*
 * Produces a signature string for a parameter map from its values alone. Each value is URL-decoded
 * and the values are sorted. They are then joined, each behind a fixed prefix, stripped of
 * four-byte lead sequences, and reduced to a number by Wave.waveStringNet. That number is
 * URL-encoded behind another prefix. A null map, an empty map or a null context yields an empty
 * string.
 */
package com.vivo.unionsdk.web;

import android.content.Context;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.Wave;
import com.vivo.unionsdk.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RequestSigner {
    
    /**
     * Example: values {"b%20c", "a"} decode to "b c" and "a", sort to ["a", "b c"], and are signed
     * in that order, whatever order the map returned them in.
     */
    public static String signParams(Context context, HashMap params) {
        if (params == null) {
            Logger.error(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt(""),
                new Throwable());
            return "";
        }
        ArrayList values = collectValues(params, true);
        return joinSorted(context, values);
    }
    
    /**
     * Null values become empty strings so they still take a slot in the sort. If the charset is
     * unsupported, the raw value is kept undecoded. The only caller passes needDecode as true.
     */
    private static ArrayList collectValues(HashMap params, boolean needDecode) {
        ArrayList values = new ArrayList();
        if (params != null && !params.isEmpty()) {
            Set<Map.Entry> entries = params.entrySet();
            for (Map.Entry entry : entries) {
                String value = (String) entry.getValue();
                if (value == null) {
                    value = "";
                }
                if (needDecode) {
                    try {
                        value = URLDecoder.decode(value, StringDecryptor.decrypt(""));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                values.add(value);
            }
        }
        return values;
    }
    
    /**
     * Sorts in natural String order (UTF-16 code unit comparison). An empty list returns ""
     * without hashing. The values are copied into a String[] and passed as Object[] so that
     * varargs receives them as separate values, not as one array element.
     */
    private static String joinSorted(Context context, ArrayList values) {
        String result = "";
        if (values != null && values.size() > 0) {
            Collections.sort(values);
            String[] args = new String[values.size()];
            for (int i = 0; i < values.size(); i++) {
                args[i] = (String) values.get(i);
            }
            result = signValues(context, (Object[]) args);
        }
        return result;
    }
    
    private static String signValues(Context context, Object... values) {
        if (context == null || values == null) {
            Logger.error(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt(""));
            return "";
        }
        try {
            long valueSum;
            StringBuffer buffer = new StringBuffer();
            if (values != null) {
                for (Object val : values) {
                    if (val == null) {
                        val = "";
                    }
                    // Each value is preceded by the same prefix constant; for values ["a", "b"]
                    // the buffer becomes prefix+"a"+prefix+"b".
                    buffer.append(StringDecryptor.decrypt(""))
                        .append(val.toString());
                }
            }
            String filteredContent = removeSupplementaryChars(buffer.toString());
            valueSum = Wave.waveStringNet(filteredContent);
            // Any Throwable from filtering, hashing or encoding is caught and turned into an empty
            // signature.
            return URLEncoder.encode(StringDecryptor.decrypt("") + valueSum + "",
                StringDecryptor.decrypt(""));
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }
    
    /**
     * Walks the encoded bytes. A byte whose top five bits are 11110 (byte & 0xf8 == 0xf0) with at
     * least four bytes remaining drops those four bytes. Example: bytes 61 F0 9F 98 80 62 become
     * 61 62, since F0 & F8 is F0 and five bytes remain. A matching byte within the last three
     * bytes is kept, and so are the bytes after it. On an exception it returns "", which
     * signValues then hashes.
     */
    private static String removeSupplementaryChars(String text) {
        try {
            List byteList = new ArrayList();
            byte[] rawBytes = text.getBytes(StringDecryptor.decrypt(""));
            int total = rawBytes.length;
            for (int idx = 0; idx < total; ) {
                byte current = rawBytes[idx];
                boolean is4ByteChar = (current & 0xf8) == 0xf0;
                boolean hasEnoughBytes = (total - idx) >= 4;
                if (is4ByteChar && hasEnoughBytes) {
                    idx += 4;
                } else {
                    byteList.add(current);
                    idx++;
                }
            }
            byte[] filteredBytes = new byte[byteList.size()];
            for (int i = 0; i < filteredBytes.length; i++) {
                filteredBytes[i] = (Byte) byteList.get(i);
            }
            return new String(filteredBytes, StringDecryptor.decrypt(""));
        } catch (Exception e) {
            Logger.error(StringDecryptor.decrypt(""),
                e.getMessage(),
                new Throwable());
            return "";
        }
    }
}
