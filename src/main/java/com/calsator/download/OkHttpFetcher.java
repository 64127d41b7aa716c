/*
 * Performs a blocking OkHttp request for a URL with the shared client from AppContext and the
 * given headers. The response is wrapped in a StreamProvider that exposes the body stream, headers
 * and status code and can cancel or release the call. Any failure is thrown back unchanged through
 * rethrow, checked exceptions included, even though request declares none.
 */
package com.calsator.download;

import com.ss.android.socialbase.downloader.model.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 利用okhttp3实现的流获取工具
 */
public class OkHttpFetcher implements RequestSender {
    @Override
    public StreamProvider request(int taskId, String url, List<NameValuePair> forceHeaders) {
        try {
            OkHttpClient client = AppContext.getHttpClient();
            if (client == null) {
                throw new IOException(StringDecoder.decode(""));
            }
            Request.Builder request = new Request.Builder().url(url);
            if (forceHeaders != null && forceHeaders.size() > 0) {
                for (NameValuePair pair : forceHeaders) {
                    String value = pair.value;
                    // Each header value goes through StorageUtil.escapeControlChars before being
                    // added.
                    value = StorageUtil.escapeControlChars(value);
                    request.addHeader(pair.name, value);
                }
            }
            Call realCall = client.newCall(request.build());
            // execute runs the call on the calling thread and returns only once the response
            // headers have arrived.
            Response response = realCall.execute();
            if (response == null) {
                throw new IOException(StringDecoder.decode(""));
            }
            ResponseBody body = response.body();
            if (body != null) {
                final ResponseBody finalBody = body;
                final Response finalResponse = response;
                final Call finalRealCall = realCall;
                InputStream inputStream = body.byteStream();
                String encoding = response.header(StringDecoder.decode(""));
                // When the response header named by the first decoded constant equals the second
                // constant, ignoring case, the body is wrapped in a GZIPInputStream unless it
                // already is one; that constructor reads the gzip header at once, so a bad header
                // fails here.
                if (encoding != null && StringDecoder.decode("").equalsIgnoreCase(encoding)
                        && !(inputStream instanceof GZIPInputStream)) {
                    inputStream = new GZIPInputStream(inputStream);
                }
                final InputStream finalInputStream = inputStream;

                // Callers should finish with release, which closes the body and then cancels the
                // call, ignoring any error; cancel alone leaves the body open.
                return new StreamProvider() {

                    @Override
                    public final InputStream openStream() {
                        return finalInputStream;
                    }

                    @Override
                    public final String getHeader(String name) {
                        return finalResponse.header(name);
                    }

                    @Override
                    public final int getStatusCode() {
                        return finalResponse.code();
                    }

                    @Override
                    public final void cancel() {
                        if (finalRealCall != null) {
                            if (!finalRealCall.isCanceled()) {
                                finalRealCall.cancel();
                            }
                        }
                    }

                    @Override
                    public final void release() {
                        try {
                            if (finalBody != null) {
                                finalBody.close();
                            }
                            if (finalRealCall != null) {
                                if (!finalRealCall.isCanceled()) {
                                    finalRealCall.cancel();
                                }
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                };
            }
            // A response without a body yields null rather than a provider.
            return null;
        } catch (Throwable throwable) {
            // Writing throw before the call satisfies the compiler's flow analysis; rethrow itself
            // never returns.
            throw rethrow(throwable);
        }
    }

    // 不经声明直接抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, and T is inferred as RuntimeException at the call
        // site, so a checked exception passes through undeclared.
        throw (T) thrown;
    }
}
