/*
 * Two static checks that match a whole string against a fixed regular expression; the extended
 * check first needs a non-empty value containing a separator.
 */
package com.vivo.sdkplugin.validation;

import android.text.TextUtils;

import com.calsator.download.StringDecryptor;

import java.util.regex.Pattern;

/**
 * 字符串格式校验
 */
public class FormatValidator {

    public static boolean matchesSimplePattern(String value) {
        Pattern pattern = Pattern.compile(StringDecryptor.decrypt(""));
        // matches() requires the entire value to fit the pattern, not just a part of it.
        return pattern.matcher(value).matches();
    }

    // 必须包含指定的分隔字符后才做整体匹配
    public static boolean matchesExtendedPattern(String value) {
        if (TextUtils.isEmpty(value) || !value.contains(StringDecryptor.decrypt(""))) {
            return false;
        }
        Pattern pattern = Pattern.compile(StringDecryptor.decrypt(""));
        return pattern.matcher(value).matches();
    }

}
