package com.bytedance.sdk.adnet.host;

import com.bytedance.sdk.adnet.core.RawResponse;
import com.bytedance.sdk.adnet.core.Request;

/**
 * Hears how each request of the network layer ended: a response, or a network error.
 */
public interface DownloadInfo {
    void onResponse(Request request, RawResponse response);

    void onError(Request request, Exception exception);
}
