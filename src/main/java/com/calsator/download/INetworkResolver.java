package com.calsator.download;

import com.ss.android.socialbase.downloader.model.NameValuePair;

import java.io.IOException;
import java.util.List;

/**
 * Makes a HEAD request for a url.
 */
public interface INetworkResolver {
    HttpResponse2 resolve(String url, List<NameValuePair> headers) throws IOException;
}
