/*
 * Builds one string describing the system ROM and stores it in the JSON under a single key.
 * Detection runs in order: a loadable class, then the display id or build user, then the first
 * output line of an external command together with brand and manufacturer prefixes; a match
 * appends a marker string. The incremental build version is appended last in every branch, and
 * collect always returns true.
 */
package com.calsator.download;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

final class RomInfoCollector extends ParamCollector {
    RomInfoCollector() {
        super(true, false);
    }

    @Override
    protected final boolean collect(JSONObject json) throws JSONException {
        String brand = null;
        StringBuilder sb = new StringBuilder(16);
        // When the class exists, the remaining checks are skipped and only its marker precedes the
        // version.
        boolean matched = isClassLoadable();

        if (matched) {
            sb.append(StringDecryptor.decrypt(""));
        } else {
            boolean isFlyme = TextUtils.isEmpty(Build.DISPLAY) ? false : Build.DISPLAY.contains(StringDecryptor.decrypt(""));
            if (isFlyme || StringDecryptor.decrypt("").equals(Build.USER)) {
                sb.append(StringDecryptor.decrypt(""));
            } else {
                brand = readSystemProp();
                // The retried value is only used for the check, not appended
                String checkedBrand = brand;
                if (TextUtils.isEmpty(brand)) {
                    checkedBrand = readSystemProp();
                }

                // A match from any one of three sources is enough: the command output or its
                // retry, Build.BRAND or Build.MANUFACTURER, each lower-cased and compared with its
                // own decrypted prefix.
                if (!(TextUtils.isEmpty(checkedBrand) || !checkedBrand.toLowerCase().startsWith(StringDecryptor.decrypt(""))) ||
                        !(TextUtils.isEmpty(Build.BRAND) || !Build.BRAND.toLowerCase().startsWith(StringDecryptor.decrypt(""))) ||
                        !(TextUtils.isEmpty(Build.MANUFACTURER) || !Build.MANUFACTURER.toLowerCase().startsWith(StringDecryptor.decrypt("")))) {
                    matched = true;
                } else {
                    matched = false;
                }

                if (matched) {
                    sb.append(StringDecryptor.decrypt(""));
                }

                // Appends the first command reading and then another decrypted string, only when
                // that reading is non-empty.
                if (!TextUtils.isEmpty(brand)) {
                    sb.append(brand);
                    sb.append(StringDecryptor.decrypt(""));
                }
            }
        }

        sb.append(Build.VERSION.INCREMENTAL);
        json.put(StringDecryptor.decrypt(""), sb.toString());
        return true;
    }

    private static boolean isClassLoadable() {
        try {
            // Lookup failures caught as Exception, such as ClassNotFoundException, count as no
            // match.
            return Class.forName(StringDecryptor.decrypt("")).getName().length() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the command's first output line, or null when it prints nothing or fails; failures
     * are logged, not thrown.
     */
    private static String readSystemProp() {
        BufferedReader reader = null;
        String line = null;
        try {
            Process process = Runtime.getRuntime().exec(StringDecryptor.decrypt(""));
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            line = reader.readLine();
            reader.close();
        } catch (Throwable t) {
            DebugLog.printStackTrace();
        } finally {
            // Closing again is harmless after the close in try and also covers the path where
            // readLine threw first.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }
}
