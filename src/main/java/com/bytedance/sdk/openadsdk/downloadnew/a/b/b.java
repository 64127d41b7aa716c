package com.bytedance.sdk.openadsdk.downloadnew.a.b;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.model.k;
import com.bytedance.sdk.openadsdk.core.h_2;
import com.bytedance.sdk.openadsdk.downloadnew.manager.d;
import com.bytedance.sdk.openadsdk.multipro.b_2;
import com.calsator.download.AppConfig;
import com.calsator.download.AppInfo2;
import com.calsator.download.CacheEntry;
import com.calsator.download.ConfigOptions;
import com.calsator.download.DialogConfig;
import com.calsator.download.StringDecryptor;

import org.json.JSONObject;

public class b {

  public static DialogConfig.Builder a(String url, String eventTag) {
    DialogConfig.Builder builder = new DialogConfig.Builder();
    builder.url = url;
    builder.enabled = true;
    builder.visible = h_2.c().k();
    builder.cancelable = !h_2.c().k();
    builder.path = d.a;

    if (b_2.b()) {
      builder.prefetch = true;
    }

    return builder;
  }

  public static AppConfig.Builder a(String title, k adModel, JSONObject extras) {
    if (adModel == null) {
      return new AppConfig.Builder();
    }

    JSONObject downloadExtra = new JSONObject();
    try {
      a data = a.a()
          .a(title)
          .b(extras)
          .a(adModel);
      downloadExtra.put(StringDecryptor.decrypt(""), data.b());
    } catch (Exception ignored) {
    }

    AppConfig.Builder builder = new AppConfig.Builder();
    builder.adKey = Long.valueOf(adModel.M());
    builder.endcardUrl = adModel.C() == null ? null : adModel.C().a();
    builder.enabled = h_2.c().k();
    builder.debugMode = !h_2.c().k();
    builder.title = adModel.P();
    builder.extras = downloadExtra;
    builder.downloadDir = d.a;

    com.bytedance.sdk.openadsdk.core.d.b appInfo = adModel.N();
    if (appInfo != null) {
      builder.label = appInfo.b();
      builder.description = appInfo.c();
      builder.iconUrl = appInfo.d();
    }

    if (b_2.b()) {
      builder.multiProcess = true;
    }

    if (adModel.O() != null) {
      CacheEntry cacheEntry = new CacheEntry();
      cacheEntry.adKey = Long.valueOf(adModel.M());
      cacheEntry.url = adModel.O().a();
      cacheEntry.mimeType = adModel.J();

      // Type 2 only sets a path for the image modes 5 and 15.
      if (adModel.O().c() == 2) {
        if (adModel.Q() == 5 || adModel.Q() == 15) {
          cacheEntry.path = adModel.E();
        }
      } else if (adModel.O().c() == 1) {
        cacheEntry.path = adModel.O().b();
      } else {
        cacheEntry.path = adModel.E();
      }
      builder.cacheEntry = cacheEntry;
    }

    return builder;
  }

  public static ConfigOptions.Builder a(k adModel) {
    int deliveryMethod = adModel == null ? 1 : adModel.v();
    int adType = adModel == null ? 0 : adModel.w();
    int styleType = adModel == null || TextUtils.isEmpty(adModel.Z()) ? adType : 2;

    ConfigOptions.Builder builder = new ConfigOptions.Builder();
    builder.deliveryMode = b(deliveryMethod);
    builder.height = a(styleType);
    builder.enabled = true;
    builder.reverse = adModel != null && adModel.u();
    builder.loop = false;
    builder.tag = adModel;
    return builder;
  }

  public static AppInfo2.Builder a(k adModel, String value) {
    AppInfo2.Builder builder = new AppInfo2.Builder();
    builder.debug = true;
    builder.enableReport = true;
    builder.enableLog = true;
    builder.crashReportEnabled = false;
    builder.versionCode = value;
    builder.deviceBrand = StringDecryptor.decrypt("");
    builder.manifestVersionCode = value;
    builder.cpuAbi = StringDecryptor.decrypt("");
    builder.updateVersionCode = value;
    builder.deviceManufacturer = StringDecryptor.decrypt("");
    builder.networkType = StringDecryptor.decrypt("");
    builder.osApi = value;
    builder.carrier = StringDecryptor.decrypt("");
    builder.language = value;
    builder.resolution = StringDecryptor.decrypt("");
    builder.region = value;
    builder.deviceId = StringDecryptor.decrypt("");
    builder.osVersion = value;
    builder.macAddress = StringDecryptor.decrypt("");
    builder.versionName = value;
    builder.id = value;
    builder.appId = value;
    return builder;
  }

  // Values outside 0..2 fall back to 1.
  private static int b(int type) {
    switch (type) {
      case 0:
        return 0;
      case 1:
        return 1;
      case 2:
        return 2;
      default:
        return 1;
    }
  }

  // Values outside 0..3 fall back to 0.
  private static int a(int type) {
    switch (type) {
      case 0:
        return 0;
      case 1:
        return 1;
      case 2:
        return 2;
      case 3:
        return 3;
      default:
        return 0;
    }
  }
}
