package com.calsator.download;

import android.os.Build;
import android.text.TextUtils;

public final class UserAgent {
    public static final String USER_AGENT = createUserAgent();

    private static String createUserAgent() {
        StringBuilder builder = new StringBuilder();
        boolean hasRelease = !TextUtils.isEmpty(Build.VERSION.RELEASE);
        boolean hasId = !TextUtils.isEmpty(Build.ID);
        // The model is only added for release builds
        boolean hasModel = StringDecoder.decode("").equals(Build.VERSION.CODENAME)
                && !TextUtils.isEmpty(Build.MODEL);

        builder.append(StringDecoder.decode(""));
        if (hasRelease) {
            builder.append(StringDecoder.decode(""));
            builder.append(Build.VERSION.RELEASE);
        }

        builder.append(StringDecoder.decode(""));
        if (hasRelease) {
            builder.append(" ");
            builder.append(Build.VERSION.RELEASE);
        }

        if (hasModel || hasId) {
            builder.append(StringDecoder.decode(""));
            if (hasModel) {
                builder.append(" ");
                builder.append(Build.MODEL);
            }

            if (hasId) {
                builder.append(StringDecoder.decode(""));
                builder.append(Build.ID);
            }
        }

        builder.append(StringDecoder.decode(""));
        return builder.toString();
    }
}
