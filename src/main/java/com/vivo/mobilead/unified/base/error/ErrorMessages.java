/*
 * Turns SDK error codes into prefixed codes and into messages. Each of the four decodeCode methods
 * prepends its own fixed string to the code's decimal digits and parses the result, returning the
 * input when parsing fails. The message table is a SparseArray filled on first lookup. Both
 * lookups fall back when a code has no non-empty message.
 */
package com.vivo.mobilead.unified.base.error;

import android.text.TextUtils;
import android.util.SparseArray;

import com.calsator.download.StringDecryptor;

public class ErrorMessages {

    // Prefixes the code with a fixed string; falls back to the raw code if it cannot be parsed.
    public static int decodeCodeA(int code) {
        try {
            // Parsing fails when the joined digits exceed the int range, so with a non-empty
            // numeric prefix, code 2147483647 comes back unchanged.
            return Integer.parseInt(StringDecryptor.decrypt("") + code);
        } catch (Exception e) {
            return code;
        }
    }

    public static int decodeCodeB(int code) {
        try {
            return Integer.parseInt(StringDecryptor.decrypt("") + code);
        } catch (Exception e) {
            return code;
        }
    }

    public static int decodeCodeC(int code) {
        try {
            return Integer.parseInt(StringDecryptor.decrypt("") + code);
        } catch (Exception e) {
            return code;
        }
    }

    public static int decodeCodeD(int code) {
        try {
            return Integer.parseInt(StringDecryptor.decrypt("") + code);
        } catch (Exception e) {
            return code;
        }
    }

    private static SparseArray<String> messages = new SparseArray<>();

    public static String getMessageOrDefault(int code, String defaultMsg){
        // The table is filled only while it is empty, so after the first fill later lookups skip
        // initMessages.
        if (messages.size() == 0) {
            initMessages();
        }
        String msg = messages.get(code);
        // A missing code and an empty stored message both return defaultMsg.
        if (TextUtils.isEmpty(msg)) {
            return defaultMsg;
        } else {
            return msg;
        }
    }

    public static String getMessage(int code) {
        if (messages.size() == 0) {
            initMessages();
        }
        String msg = messages.get(code);
        if (TextUtils.isEmpty(msg)) {
            // Unknown codes get one fixed fallback text, not null.
            return StringDecryptor.decrypt("");
        } else {
            return msg;
        }
    }

    private static void initMessages() {
        // Codes 2, 4, 5 and 20001 to 20007 have entries, except 20004, which falls back.
        messages.put(2, StringDecryptor.decrypt(""));
        messages.put(4, StringDecryptor.decrypt(""));
        messages.put(5, StringDecryptor.decrypt(""));
        messages.put(20001, StringDecryptor.decrypt(""));
        messages.put(20002, StringDecryptor.decrypt(""));
        messages.put(20003, StringDecryptor.decrypt(""));
        messages.put(20005, StringDecryptor.decrypt(""));
        messages.put(20006, StringDecryptor.decrypt(""));
        messages.put(20007, StringDecryptor.decrypt(""));
    }
}
