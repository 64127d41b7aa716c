/*
 * Implements RequestSender on top of HttpURLConnection. a(String, List) opens the connection and
 * follows redirects itself. request then rejects any status outside 2xx by returning null, copies
 * the response headers into a map and wraps the body in GZIPInputStream when the content encoding
 * calls for it. The returned StreamProvider exposes the stream, headers and status, and its
 * release disconnects the connection, so callers are expected to call release when done.
 */
package com.bytedance.sdk.openadsdk.downloadnew.a.a;

import android.content.Context;
import android.text.TextUtils;

import com.calsator.download.RequestSender;
import com.calsator.download.StreamProvider;
import com.calsator.download.StringDecryptor;
import com.ss.android.socialbase.downloader.model.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class g implements RequestSender {

  /**
   * Protected and weak so subclasses can read the context without keeping it alive.
   */
  protected final WeakReference<Context> a;

  public g(Context context) {
    this.a = new WeakReference<>(context);
  }

  @Override
  public StreamProvider request(int method, String urlString, List<NameValuePair> headers)
      throws IOException {
    final HttpURLConnection connection = a(urlString, headers);
    if (connection == null) {
      return null;
    }

    // a(String, List) can hand back a failed or non-2xx connection, so the status is checked again
    // here. A 404, for example, yields null. An IOException from getResponseCode propagates to the
    // caller.
    final int responseCode = connection.getResponseCode();
    if (responseCode < 200 || responseCode >= 300) {
      return null;
    }

    final Map<String, String> responseHeaders = a(connection);
    final InputStream rawStream = connection.getInputStream();
    final String contentEncoding = connection.getContentEncoding();
    // The GZIPInputStream constructor reads the gzip header at once, so a bad compressed body
    // fails here with IOException rather than on a later read.
    final InputStream stream =
        !TextUtils.isEmpty(contentEncoding) && contentEncoding.contains(StringDecryptor.decrypt(""))
            ? new GZIPInputStream(rawStream)
            : rawStream;

    return new StreamProvider() {
      @Override
      public void cancel() {
      }

      @Override
      public InputStream openStream() {
        // Returns the same stream on every call; a second reader continues where the first
        // stopped.
        return stream;
      }

      @Override
      public String getHeader(String headerName) {
        return responseHeaders.get(headerName);
      }

      @Override
      public int getStatusCode() {
        return responseCode;
      }

      @Override
      public void release() {
        // Errors from disconnect are swallowed so that releasing never throws.
        try {
          connection.disconnect();
        } catch (Exception ignored) {
        }
      }
    };
  }

  // Follows redirects by hand; on failure the last connection opened, if any, is returned.
  private HttpURLConnection a(String urlString, List<NameValuePair> headers) {
    // Also ends a redirect chain whose response had no location header, because that null arrives
    // here as urlString.
    if (TextUtils.isEmpty(urlString)) {
      return null;
    }

    HttpURLConnection connection = null;
    try {
      // URLs with a particular prefix trigger the adnet helper before any connection is opened.
      if (!TextUtils.isEmpty(urlString) && urlString.startsWith(StringDecryptor.decrypt(""))) {
        com.bytedance.sdk.adnet.d.b.a();
      }

      URL url = new URL(urlString);
      connection = (HttpURLConnection) url.openConnection();
      // Automatic redirects are off so that 3xx responses reach the manual branch below.
      connection.setInstanceFollowRedirects(false);
      // The two fixed properties are set before the caller's headers, so a caller header with the
      // same name replaces them.
      connection.setRequestProperty(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
      connection.setRequestProperty(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

      if (headers != null && !headers.isEmpty()) {
        for (NameValuePair pair : headers) {
          connection.setRequestProperty(pair.name, pair.value);
        }
      }

      connection.connect();
      int responseCode = connection.getResponseCode();

      if (responseCode >= 200 && responseCode < 300) {
        return connection;
      }

      // The old connection is disconnected before the recursive call, which reuses the same caller
      // headers for the new location.
      if (responseCode >= 300 && responseCode < 400) {
        String location = connection.getHeaderField(StringDecryptor.decrypt(""));
        connection.disconnect();
        return a(location, headers);
      }
    } catch (Exception ignored) {
    }
    // Reached for other statuses such as 404, or after a swallowed exception. The connection may
    // then be null or only partly set up.
    return connection;
  }

  /**
   * Reading stops at the first index whose value is null. A repeated header name keeps only its
   * last value, and a null key is stored as-is, which HashMap allows.
   */
  private Map<String, String> a(HttpURLConnection connection) {
    Map<String, String> headers = new HashMap<>();
    for (int i = 0; connection.getHeaderField(i) != null; i++) {
      String headerName = connection.getHeaderFieldKey(i);
      String headerValue = connection.getHeaderField(i);
      headers.put(headerName, headerValue);
    }

    return headers;
  }
}
