package com.calsator.download;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bytedance.tea.crash.upload.b;

import org.json.JSONObject;

public final class CrashReportSender {

  @SuppressLint("StaticFieldLeak")
  private static volatile CrashReportSender instance;
  public volatile Context context;

  private CrashReportSender(Context context) {
    this.context = context;
  }

  public static CrashReportSender getInstance() {
    if (instance == null) {
      instance = new CrashReportSender(SdkContext.getContext());
    }
    return instance;
  }

  public String send(JSONObject json) {
    try {
      if (json == null || json.length() <= 0) {
        return null;
      }
      SdkContext.getInstance().init();
      String uploadTarget = b.ހ();
      String fileName = String.format(
              StringDecoder.decode(""), String.valueOf(System.nanoTime()));
      return FileUtils.saveReport(StoragePaths.getDataFile(context), fileName, uploadTarget, json, b.֏());
    } catch (Throwable th) {
    }
    return null;
  }

}
