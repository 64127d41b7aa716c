/*
 * Sends a URL request with headers for a thread index, returning a StreamProvider.
 */
package com.calsator.download;

import com.ss.android.socialbase.downloader.model.NameValuePair;

import java.io.IOException;
import java.util.List;

public interface RequestSender {
    StreamProvider request(int threadIndex, String url, List<NameValuePair> headers) throws IOException;
}
