/*
 * Turns tracking URLs into network string requests run by SendTask, an AsyncTask placed on
 * ExecutorManager's cached pool instead of the AsyncTask default executor. send builds a new
 * TrackItem with 5 tries for each URL, while sendPending reads stored items on a cached thread and
 * then moves to the main looper to start their tasks. Placeholders in a URL are filled inside each
 * attempt, not when the item is queued, so time values reflect that attempt. Each public send path
 * checks ConfigStateGuard.isAllowed first and does nothing when it is false.
 */
package com.bytedance.sdk.openadsdk.track;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.adnet.core.NetworkResponse;
import com.bytedance.sdk.adnet.image.RequestFuture;
import com.bytedance.sdk.adnet.image.StringRequest;
import com.bytedance.sdk.adnet.util.ConnectivityUtils;
import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.config.ConfigStateGuard;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.net.NetClient;
import com.bytedance.sdk.openadsdk.utils.ListUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.calsator.download.StringDecryptor;
import com.calsator.download.UserAgent;

import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * 默认的上报发送器，负责数据上报。首次发送前写入 TrackStore；发送失败时减少剩余重试次数并继续重试，
 * 发送成功或重试次数用尽后从 TrackStore 删除。
 *
 */
public class DefaultTrackSender implements TrackSender {

  private final TrackStore trackStore;
  private final Context context;

  public DefaultTrackSender(Context context, TrackStore trackStore) {
    this.context = context;
    this.trackStore = trackStore;
  }

  /**
   * Falls back to the global context when built with null, so network checks and NetClient still
   * receive a context.
   */
  public Context getContext() {
    if (context == null){
      return AdSdkGlobal.getContext();
    }
    return context;
  }

  @Override
  public void send(String callback, List<String> urls, boolean replaceNonce) {
    if (!ConfigStateGuard.isAllowed()) {
      return;
    }
    if (!ListUtils.isEmpty(urls)) {
      for (String url : urls) {
        String traceId = UUID.randomUUID().toString() + StringDecryptor.decrypt("")
            + System.currentTimeMillis();
        // 5 is the count at which doInBackground inserts the item into the store, so a new item is
        // persisted on its first attempt.
        TrackItem trackItem = new TrackItem(traceId, url, replaceNonce, 5);
        new SendTask(trackItem, callback).executeOnExecutor(ExecutorManager.getInstance().getCachedPool());
      }
    }
  }

  @Override
  public void sendPending(final String callback) {
    if (!ConfigStateGuard.isAllowed()) {
      return;
    }
    // The store query runs off the main thread at priority 1; AsyncTask execution has to start on
    // the main thread, hence the post to the main looper before sendList.
    ExecutorManager.getInstance().postCached(new Runnable() {
      @Override
      public void run() {
        final List<TrackItem> trackItems = trackStore.queryAll();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            sendList(trackItems, callback);
          }
        });
      }
    }, 1);
  }

  /**
   * Stored items resume with the count they were saved with, so an item saved with 3 tries left
   * gets at most 3 more attempts.
   */
  private void sendList(List<TrackItem> trackItems, String callback) {
    if (!ListUtils.isEmpty(trackItems)) {
      for (TrackItem item : trackItems) {
        new SendTask(item, callback).executeOnExecutor(ExecutorManager.getInstance().getCachedPool());
      }
    }
  }

  @Override
  public void init() {

  }

  public static TrackSender createDefault() {
    return AdSdkGlobal.getTrackSender();
  }

  @SuppressLint("StaticFieldLeak")
  class SendTask extends AsyncTask<Void, Object, Void> {
    private final TrackItem track;
    private final String extraValue;

    private SendTask(TrackItem track, String extraValue) {
      this.track = track;
      this.extraValue = extraValue;
    }

    /**
     * Three blocks each replace two tokens with one value: the current time, the extra value and
     * the URL-encoded user agent; the last two blocks skip replacement when their value is empty,
     * leaving those tokens in place.
     */
    private String replaceMacros(String url) {
      if (TextUtils.isEmpty(url)) {
        return url;
      }
      if (url.contains(StringDecryptor.decrypt(""))
          || url.contains(StringDecryptor.decrypt(""))) {
        long ts = System.currentTimeMillis();
        url = url.replace(StringDecryptor.decrypt(""), String.valueOf(ts))
            .replace(StringDecryptor.decrypt(""), String.valueOf(ts));
      }
      if (url.contains(StringDecryptor.decrypt(""))
          || url.contains(StringDecryptor.decrypt(""))) {
        if (!TextUtils.isEmpty(extraValue)) {
          url = url.replace(StringDecryptor.decrypt(""), extraValue)
              .replace(StringDecryptor.decrypt(""),
                  extraValue);
        }
      }
      String uaEncode = Uri.encode(UserAgent.USER_AGENT);
      if (url.contains(StringDecryptor.decrypt(""))
          || url.contains(StringDecryptor.decrypt(""))) {
        if (!TextUtils.isEmpty(uaEncode)) {
          url = url.replace(StringDecryptor.decrypt(""), uaEncode)
              .replace(StringDecryptor.decrypt(""),
                  uaEncode);
        }
      }
      return url;
    }

    /**
     * Any other URL makes doInBackground return without touching the store.
     */
    boolean isValidUrl(String url) {
      return !TextUtils.isEmpty(url) && (url.startsWith(StringDecryptor.decrypt("")) || url.startsWith(
              StringDecryptor.decrypt("")));
    }

    /**
     * Called only when the item's replaceNonce flag is set; one token gets a random long, which
     * may be negative, and another the current time.
     */
    String replaceNonce(String url) {
      if (!TextUtils.isEmpty(url)) {
        try {
          Random radom = new Random();
          url = url.replace(StringDecryptor.decrypt(""), String.valueOf(radom.nextLong()));
          url = url.replace(StringDecryptor.decrypt(""), String.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      return url;
    }

    @Override
    protected Void doInBackground(Void... params) {
      if (!ConfigStateGuard.isAllowed()) {
        return null;
      }
      if (!isValidUrl(track.getUrl())) {
        return null;
      }
      if (track.getRetryCount() == 0) {
        trackStore.delete(track);
        return null;
      }
      // Each round either breaks on success, no network or the last failure, or continues with one
      // try fewer, so the loop runs at most the starting count of rounds; cancelling stops it
      // between rounds.
      while (track.getRetryCount() > 0 && !isCancelled()) {
        try {
          // A new item from send starts at 5 and is inserted here; after a failure it drops to 4
          // and is updated, so later rounds skip this insert.
          if (track.getRetryCount() == 5) {
            trackStore.insert(track);
          }
          if (ConnectivityUtils.isNetworkAvailable(getContext())) {
            String realUrl = replaceMacros(track.getUrl());
            if (track.isReplaceNonce()) {
              realUrl = replaceNonce(realUrl);
            }

            RequestFuture<String> responce = RequestFuture.newFuture();
            // The request goes onto NetClient's queue with a retry policy made from 10000;
            // awaitResponse below waits for it, and anything it throws leaves result null, counted
            // as a failure.
            new StringRequest(0, realUrl, responce)
                .setRetryPolicy(NetClient.getInstance(getContext()).createRetryPolicy(10000))
                .build(NetClient.getInstance(getContext()).getRequestQueue());
            NetworkResponse<String> result = null;
            try {
              result = responce.awaitResponse();
            } catch (Throwable ex) {
              // ignore,network通讯异常，因为只是 Track 上报，如果不成功只对响应影响有限，直接吞异常
            }
            if (result != null && result.isSuccess()) {
              trackStore.delete(track);
              if (LogUtils.isDebugEnabled()) {
                LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + track.getUrl());
              }
            } else {
              if (LogUtils.isDebugEnabled()) {
                LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + track.getUrl());
              }
              // With 1 try left the count becomes 0, the row is deleted and the loop breaks; with
              // 2 it becomes 1, the row is updated and the loop runs again.
              track.setRetryCount(track.getRetryCount() - 1);
              if (track.getRetryCount() != 0) {
                trackStore.update(track);
                continue;
              } else {
                trackStore.delete(track);
                if (LogUtils.isDebugEnabled()) {
                  LogUtils.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + track.getUrl());
                }
              }
            }
          }
        } catch (Throwable ignored) {
          // 出错也算一次失败，减少剩余次数后继续下一轮发送
          track.setRetryCount(track.getRetryCount() - 1);
          continue;
        }
        break;
      }
      return null;
    }

  }
}
