/*
 * Static helpers that fill download-library config builders from SDK state and an AdModel.
 * a(String, String) builds the dialog config, and a(String, AdModel, JSONObject) builds the app
 * config with a serialized a record and optional cache entry. a(AdModel) builds layout options
 * through the b(int) and a(int) mappings, and a(AdModel, String) builds device info. Each flag
 * here is either fixed or taken from AdSdkManager.k() and MultiProcess.
 */
package com.bytedance.sdk.openadsdk.downloadnew.a.b;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.SlotInfo;
import com.bytedance.sdk.openadsdk.downloadnew.manager.DownloadManager;
import com.bytedance.sdk.openadsdk.multipro.MultiProcess;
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
    // visible and cancelable always take opposite values of the same AdSdkManager flag.
    builder.visible = AdSdkManager.getInstance().k();
    builder.cancelable = !AdSdkManager.getInstance().k();
    builder.path = DownloadManager.downloadDir;

    // prefetch is only ever set to true here; otherwise the builder's own default stays.
    if (MultiProcess.isEnabled()) {
      builder.prefetch = true;
    }

    return builder;
  }

  public static AppConfig.Builder a(String title, AdModel adModel, JSONObject extras) {
    // A null model gives a builder with none of the fields below set.
    if (adModel == null) {
      return new AppConfig.Builder();
    }

    JSONObject downloadExtra = new JSONObject();
    try {
      // The URL field of the record is not set on this path, so b() leaves it out.
      a data = a.a()
          .a(title)
          .b(extras)
          .a(adModel);
      downloadExtra.put(StringDecryptor.decrypt(""), data.b());
    } catch (Exception ignored) {
    }

    AppConfig.Builder builder = new AppConfig.Builder();
    builder.adKey = Long.valueOf(adModel.getAdKey());
    builder.endcardUrl = adModel.getDownloadUrl();
    // enabled and debugMode are always opposites of the same flag.
    builder.enabled = AdSdkManager.getInstance().k();
    builder.debugMode = !AdSdkManager.getInstance().k();
    builder.title = adModel.getExtraData();
    builder.extras = downloadExtra;
    builder.downloadDir = DownloadManager.downloadDir;

    SlotInfo appInfo = adModel.getAppInfo();
    if (appInfo != null) {
      builder.label = appInfo.getLabel();
      builder.description = appInfo.getDescription();
      builder.iconUrl = appInfo.getIconUrl();
    }

    if (MultiProcess.isEnabled()) {
      builder.multiProcess = true;
    }

    // A cache entry is attached only when privacy info exists; its path depends on the permission
    // type.
    if (adModel.getPrivacyInfo() != null) {
      CacheEntry cacheEntry = new CacheEntry();
      cacheEntry.adKey = Long.valueOf(adModel.getAdKey());
      cacheEntry.url = adModel.getPrivacyInfo().getPolicyUrl();
      cacheEntry.mimeType = adModel.getWebTitle();

      // Type 2 only sets a path for the image modes 5 and 15.
      if (adModel.getPrivacyInfo().getPermissionType() == 2) {
        if (adModel.getImageMode() == 5 || adModel.getImageMode() == 15) {
          cacheEntry.path = adModel.getLandingUrl();
        }
      } else if (adModel.getPrivacyInfo().getPermissionType() == 1) {
        cacheEntry.path = adModel.getPrivacyInfo().getPermissionUrl();
      } else {
        cacheEntry.path = adModel.getLandingUrl();
      }
      builder.cacheEntry = cacheEntry;
    }

    return builder;
  }

  public static ConfigOptions.Builder a(AdModel adModel) {
    // A null model gives show mode 1 and ad type 0.
    int deliveryMethod = adModel == null ? 1 : adModel.getShowMode();
    int adType = adModel == null ? 0 : adModel.getAdType();
    // A non-empty description forces style 2. For example, ad type 3 with a description gives
    // height 2, and without one gives height 3.
    int styleType = adModel == null || TextUtils.isEmpty(adModel.getDescription()) ? adType : 2;

    ConfigOptions.Builder builder = new ConfigOptions.Builder();
    builder.width = b(deliveryMethod);
    builder.height = a(styleType);
    builder.enabled = true;
    builder.reverse = adModel != null && adModel.isAllowDownload();
    builder.loop = false;
    builder.tag = adModel;
    return builder;
  }

  /**
   * The single value argument is copied into most of the version, locale and id fields. The
   * remaining fields use fixed strings, and adModel is not read.
   */
  public static AppInfo2.Builder a(AdModel adModel, String value) {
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
    // For example, show mode 7 maps to width 1.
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
