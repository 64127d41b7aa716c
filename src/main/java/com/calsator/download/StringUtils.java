package com.calsator.download;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StringUtils {
    private StringUtils() {
    }

    /**
     * @return the first part of the value that the pattern matches, or null
     */
    static String extractMatch(String value, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(value);
        return matcher.find() ? matcher.group() : null;
    }
}
