package com.bytedance.sdk.adnet.core;

import com.bytedance.sdk.adnet.err.VAdError;

import java.util.Map;

/**
 * The typed result of a request: the result and its cache entry, or the error.
 */
public class NetworkResponse<T> {
    public final T result;
    public final Map<String, String> cacheEntry;
    public final VAdError error;
    public long errorCode;

    public interface ResponseListener<T> {
        void onSuccess(NetworkResponse<T> response);

        void onFailure(NetworkResponse<T> response);
    }

    private NetworkResponse(T result, Map<String, String> cacheEntry, VAdError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> NetworkResponse<T> success(T result, Map<String, String> cacheEntry) {
        return new NetworkResponse<>(result, cacheEntry, null);
    }

    public static <T> NetworkResponse<T> failure(VAdError error) {
        return new NetworkResponse<>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
