package com.calsator.download;

import android.text.TextUtils;

import com.ss.android.downloadlib.activity.TTDelegateActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DelegateCallbacks {

  private static Map<String, ResultCallback> callbacks =
      Collections.synchronizedMap(new HashMap<String, ResultCallback>());

  private static long lastRequestKey;

  public interface ResultCallback {
    void onResult();

    void onResult(String result);
  }

  // The callback is keyed by a unique value based on the request time, which is also handed to the delegate activity.
  public static void requestPermissions(String[] permissions, ResultCallback callback) {
    String requestKey = nextRequestKey();
    if (!TextUtils.isEmpty(requestKey)) {
      callbacks.put(requestKey, callback);
    }
    TTDelegateActivity.֏(requestKey, permissions);
  }

  public static void notifyComplete(String requestKey) {
    if (TextUtils.isEmpty(requestKey)) return;

    ResultCallback callback = removeCallback(requestKey);
    if (callback == null) return;

    callback.onResult();
  }

  public static void notifyResult(String requestKey, String result) {
    if (TextUtils.isEmpty(requestKey)) return;

    ResultCallback callback = removeCallback(requestKey);
    if (callback == null) return;

    callback.onResult(result);
  }

  private static synchronized String nextRequestKey() {
    long now = System.currentTimeMillis();
    lastRequestKey = now > lastRequestKey ? now : lastRequestKey + 1;
    return String.valueOf(lastRequestKey);
  }

  private static ResultCallback removeCallback(String requestKey) {
    return TextUtils.isEmpty(requestKey) ? null : callbacks.remove(requestKey);
  }

  public static boolean checkPermission(String permission) {
    return AppRuntime.getDefaultFileOperator()
        .hasPermission(AppRuntime.getContext(), permission);
  }
}
