/*
 * Callback given a Context, a Uri and its UriRequest, answering with a boolean.
 */
package com.calsator.download;

import android.content.Context;
import android.net.Uri;

public interface UriInterceptor {
    boolean intercept(Context context, Uri uri, UriRequest request);
}
