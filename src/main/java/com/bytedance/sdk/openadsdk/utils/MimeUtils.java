package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;
import android.webkit.MimeTypeMap;

public class MimeUtils {

    // The MIME type that the URL's file extension stands for, or null.
    public static String getMimeType(Context context, String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension == null || extension.length() == 0) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }
}
