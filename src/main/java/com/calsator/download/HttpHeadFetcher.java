package com.calsator.download;

import com.ss.android.socialbase.downloader.model.NameValuePair;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class HttpHeadFetcher implements INetworkResolver {
    @Override
    public final HttpResponse2 resolve(String url, List<NameValuePair> headList) {
        try {
            final OkHttpClient client = AppContext.getHttpClient();
            if (client == null)
                throw new IOException(StringDecoder.decode(""));
            Request.Builder builder = new Request.Builder().url(url).head();
            if (headList != null && headList.size() > 0) {
                Iterator<NameValuePair> iterator = headList.iterator();
                while (iterator.hasNext()) {
                    NameValuePair head = iterator.next();
                    builder.addHeader(head.name, StorageUtil.escapeControlChars(head.value));
                }
            }
            Call call = client.newCall(builder.build());
            Response response = call.execute();
            if (response == null)
                throw new IOException(StringDecoder.decode(""));
            if (FlagUtil.hasFlag(2097152)) {
                response.close();
            }
            return new HttpResponse2() {

                @Override
                public final String getHeader(String str) {
                    return response.header(str);
                }

                @Override
                public final int getStatusCode() {
                    return response.code();
                }

                @Override
                public final void cancel() {
                    if (null != call && !call.isCanceled()) {
                        call.cancel();
                    }
                }
            };
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
