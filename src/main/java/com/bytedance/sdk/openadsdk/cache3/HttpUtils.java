package com.bytedance.sdk.openadsdk.cache3;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.preload.RouteTable.RouteOption;
import com.bytedance.sdk.openadsdk.preload.SdkConfig;
import com.bytedance.sdk.openadsdk.response.BaseResponse;
import com.bytedance.sdk.openadsdk.response.HttpRequest;
import com.bytedance.sdk.openadsdk.database.CacheEntry;
import com.bytedance.sdk.openadsdk.database.SqlCacheStore;
import com.calsator.download.StringDecoder;

import java.io.Closeable;
import java.io.File;
import java.io.FilenameFilter;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class HttpUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Charset CHARSET = Charset.forName(StringDecoder.decode(""));
    private static final ExecutorService threadPool = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }
    }

    public static void closeServerSocket(ServerSocket ss) {
        if (ss != null) {
            try {
                ss.close();
            } catch (Throwable e) {
            }
        }
    }

    public static void closeSocket(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Throwable e) {
            }
        }
    }

    public static void closeRandomAccessFile(RandomAccessFile raf) {
        if (raf != null) {
            try {
                raf.getFD().sync();
                raf.close();
            } catch (Throwable e) {
            }
        }
    }

    public static boolean hasAllowedPrefix(String value) {
        return value != null && (value.startsWith(StringDecoder.decode("")) || value.startsWith(StringDecoder.decode("")));
    }

    public static int parseIntOrZero(String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String buildCacheResponse(BaseResponse response, int contentOffset) {
        if (response == null || !response.isSuccessful()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(response.getMimeType().toUpperCase());
        sb.append(' ');
        sb.append(response.getStatusCode());
        sb.append(' ');
        sb.append(response.getStatusMessage());
        sb.append("\r\n");
        if (SdkConfig.isDebug) {
            StringDecoder.decode("");
            new StringBuilder().append(response.getMimeType().toUpperCase()).append(" ").append(response.getStatusCode())
                    .append(" ").append(response.getStatusMessage());
        }
        boolean rangeAble = true;
        List<RouteOption> headers = filterHeaders(response.getHeaders());
        int size;
        if (headers != null) {
            size = headers.size();
            RouteOption header;
            for (int i = 0; i < size; i++) {
                header = headers.get(i);
                if (header != null) {
                    String name = header.key;
                    String value = header.value;
                    sb.append(name).append(StringDecoder.decode("")).append(value).append("\r\n");
                    if (StringDecoder.decode("").equalsIgnoreCase(name)) {
                        rangeAble = false;
                    } else if (StringDecoder.decode("").equalsIgnoreCase(name)) {
                        if (StringDecoder.decode("").equalsIgnoreCase(value)) {
                            rangeAble = false;
                        }
                    }
                }
            }
        }
        if (rangeAble) {
            int contentLength = parseContentLength(response);
            if (contentLength > 0) {
                sb.append(StringDecoder.decode("")).append(Math.max(contentOffset, 0)).append(StringDecoder.decode("")).append(contentLength - 1)
                        .append(StringDecoder.decode("")).append(contentLength).append("\r\n");
            }
        }
        sb.append(StringDecoder.decode("")).append("\r\n").append("\r\n"); // end
        String rep = sb.toString();
        if (SdkConfig.isDebug) {
            StringDecoder.decode("");
        }
        return rep;
    }

    public static String formatRange(int start, int end) {
        String str = formatRangeValue(start, end);
        if (str == null) {
            return null;
        }
        return StringDecoder.decode("") + str;
    }

    public static String formatRangeValue(int start, int end) {
        if (start >= 0 && end > 0) {
            return start + StringDecoder.decode("") + end;
        } else if (start > 0) {
            return start + StringDecoder.decode("");
        } else if (start < 0 && end > 0) {
            return StringDecoder.decode("") + end;
        }
        return null;
    }

    public static List<String> filterAllowed(String... values) {
        if (values == null || values.length == 0) {
            return null;
        }
        List<String> arrayList = new ArrayList<String>(values.length);
        for (String value : values) {
            if (hasAllowedPrefix(value)) {
                arrayList.add(value);
            }
        }
        if (arrayList.isEmpty()) {
            return null;
        }
        return arrayList;
    }

    public static String buildCacheResponse(CacheEntry cacheEntry, int offset) {
        StringBuilder sb = new StringBuilder();

        if (offset <= 0) {
            sb.append(StringDecoder.decode("")).append("\r\n");
        } else {
            sb.append(StringDecoder.decode("")).append("\r\n");
        }
        sb.append(StringDecoder.decode("")).append("\r\n");
        sb.append(StringDecoder.decode("")).append(cacheEntry.mimeType).append("\r\n");

        if (offset <= 0) {
            sb.append(StringDecoder.decode("")).append(cacheEntry.contentLength).append("\r\n");
        } else {
            sb.append(StringDecoder.decode("")).append(offset).append(StringDecoder.decode("")).append(cacheEntry.contentLength - 1)
                    .append(StringDecoder.decode("")).append(cacheEntry.contentLength).append("\r\n");

            sb.append(StringDecoder.decode("")).append(cacheEntry.contentLength - offset).append("\r\n");
        }

        sb.append(StringDecoder.decode("")).append("\r\n").append("\r\n");

        String rep = sb.toString();
        if (SdkConfig.isDebug) {
            StringDecoder.decode("");
        }
        return rep;
    }

    public static int getCpuCount() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Math.max(Runtime.getRuntime().availableProcessors(), 1);
        }

        try {
            File dir = new File(StringDecoder.decode(""));
            if (dir.exists()) {
                File[] files = dir.listFiles(new FilenameFilter() {
                    private Pattern pattern = Pattern.compile(StringDecoder.decode(""));

                    @Override
                    public final boolean accept(File dir, String name) {
                        return pattern.matcher(name).matches();
                    }
                });
                return files != null ? Math.max(files.length, 1) : 1;
            }
        } catch (Throwable ignored) {
        }

        return 1;
    }

    public static int parseContentLength(BaseResponse response) {
        if (response == null) {
            return -1;
        }

        if (response.getStatusCode() == 200) {
            return HttpUtils.parseInt(response.getHeader(StringDecoder.decode(""), null), -1);
        } else if (response.getStatusCode() == 206) {
            String contentRange = response.getHeader(StringDecoder.decode(""), null);
            if (!TextUtils.isEmpty(contentRange)) {
                int index = contentRange.lastIndexOf(StringDecoder.decode(""));
                if (index >= 0 && index < contentRange.length() - 1) {
                    return HttpUtils.parseInt(contentRange.substring(index + 1), -1);
                }
            }
        }
        return -1;
    }

    public static String validateResponse(BaseResponse response, boolean checkResponseContent, boolean checkBody) {
        if (response == null) {
            if (SdkConfig.isDebug) {
                StringDecoder.decode("");
                StringDecoder.decode("");
            }
            return StringDecoder.decode("");
        }

        if (!response.isSuccessful()) {
            if(SdkConfig.isDebug) {
                StringDecoder.decode("");
                new StringBuilder().append(StringDecoder.decode("")).append(response.getStatusCode());
            }
            return StringDecoder.decode("") + response.getStatusCode();
        }

        String headerValue = response.getHeader(StringDecoder.decode(""), null);
        if (!isAcceptedHeaderValue(headerValue)) {
            if (SdkConfig.isDebug) {
                StringDecoder.decode("");
                new StringBuilder().append(StringDecoder.decode("")).append(headerValue);
            }
            return StringDecoder.decode("") + headerValue;
        }

        int contentLength = HttpUtils.parseContentLength(response);
        if (contentLength <= 0) {
            if (SdkConfig.isDebug) {
                StringDecoder.decode("");
                new StringBuilder().append(StringDecoder.decode("")).append(contentLength);
            }
            return StringDecoder.decode("") + contentLength;
        }

        if (checkResponseContent) {
            headerValue = response.getHeader(StringDecoder.decode(""), null);
            if (headerValue == null || !headerValue.contains(StringDecoder.decode(""))) {
                if (SdkConfig.isDebug) {
                    StringDecoder.decode("");
                    new StringBuilder().append(StringDecoder.decode("")).append(headerValue);
                }

                return StringDecoder.decode("") + headerValue;
            }
        }

        if (checkBody && response.getBody() == null) {
            if (SdkConfig.isDebug) {
                StringDecoder.decode("");
                StringDecoder.decode("");
            }
            return StringDecoder.decode("");
        }

        return null;
    }

    public static boolean isAcceptedHeaderValue(String headerValue) {
        return headerValue != null && (headerValue.startsWith(StringDecoder.decode("")) || StringDecoder.decode("").equals(headerValue) ||
                StringDecoder.decode("").equals(headerValue));
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * 如果是主线程，则在子线程执行；如果在子线程，直接执行
     */
    public static void executeAsync(Runnable run) {
        if (run != null) {
            if (isMainThread()) {
                threadPool.execute(run);
                if (SdkConfig.isDebug) {
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                }
            } else {
                run.run();
                if (SdkConfig.isDebug) {
                    StringDecoder.decode("");
                    StringDecoder.decode("");
                }
            }
        }
    }

    public static void runOnMainThread(Runnable run) {
        if (run != null) {
            if (isMainThread()) {
                run.run();
            } else {
                mainHandler.post(run);
            }
        }
    }

    /**
     * 从列表中移除指定键名的头部项
     *
     * @param headers 头部列表
     * @return 过滤后的列表，输入为null或空时返回null
     */
    public static List<RouteOption> filterHeaders(List<RouteOption> headers) {
        if (headers == null || headers.size() == 0) {
            return null;
        }

        if (SdkConfig.isDebug) {
            int size = headers.size();
            RouteOption header;
            for (int i = 0; i < size; i++) {
                header = headers.get(i);
                if (header != null) {
                    StringDecoder.decode("");
                    new StringBuilder().append(header.key).append(StringDecoder.decode("")).append(header.key);
                }
            }
        }

        List<RouteOption> tempList = new ArrayList<RouteOption>();
        for (RouteOption header : headers) {
            if (StringDecoder.decode("").equals(header.key) ||
                    StringDecoder.decode("").equals(header.key) ||
                    StringDecoder.decode("").equals(header.key) ||
                    StringDecoder.decode("").equals(header.key)) {
                tempList.add(header);
            }
        }

        headers.removeAll(tempList);

        if (SdkConfig.isDebug) {
            int size = headers.size();
            RouteOption header;
            for (int i = 0; i < size; i++) {
                header = headers.get(i);
                if (header != null) {
                    StringDecoder.decode("");
                    new StringBuilder().append(header.key).append(StringDecoder.decode("")).append(header.value);
                }
            }
        }
        return headers;
    }

    public static List<RouteOption> toHeaderList(Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return null;
        }
        try {
            Set<Map.Entry<String, String>> entrySet = headers.entrySet();
            List<RouteOption> headerList = new ArrayList<RouteOption>();
            for (Map.Entry<String, String> entry : entrySet) {
                headerList.add(new RouteOption(entry.getKey(), entry.getValue()));
            }
            return headerList;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public static CacheEntry fetchCacheEntry(BaseResponse response, SqlCacheStore cacheStore,
                                             String originUrl, int offset) {
        CacheEntry cacheEntry = cacheStore.get(originUrl, offset);
        if (cacheEntry == null) {
            int contentLength = parseContentLength(response);
            String mimeType = response.getHeader(StringDecoder.decode(""), null);
            if (contentLength > 0 && !TextUtils.isEmpty(mimeType)) {
                String url = "";
                String reqHeaders = "";
                HttpRequest source = response.getSource();
                if (source != null) {
                    url = source.url;
                    reqHeaders = mapToString(source.headers);
                }
                String respHeaders = headersToString(response.getHeaders());
                String options = "";
                try {
                    JSONObject object = new JSONObject();
                    object.put(StringDecoder.decode(""), url);
                    object.put(StringDecoder.decode(""), reqHeaders);
                    object.put(StringDecoder.decode(""), respHeaders);
                    options = object.toString();
                } catch (Throwable throwable) {
                }
                cacheEntry = new CacheEntry(originUrl, mimeType, contentLength, offset, options);
                cacheStore.put(cacheEntry);
            }
        }
        return cacheEntry;
    }

    public static String headersToString(List<RouteOption> headers) {
        if (headers == null || headers.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int size = headers.size();
        RouteOption option;
        for (int j = 0; j < size; j++) {
            option = headers.get(j);
            if (option != null) {
                sb.append(option.key).append(StringDecoder.decode("")).append(option.value).append("\r\n");
            }
        }

        return sb.toString();
    }

    public static String mapToString(Map<String, String> headers) {
        if (headers == null || headers.size() == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        Set<Map.Entry<String, String>> entries = headers.entrySet();

        for (Map.Entry<String, String> entry : entries) {
            sb.append(entry.getKey()).append(StringDecoder.decode("")).append(entry.getValue()).append("\r\n");
        }

        return sb.toString();
    }
}
