package com.calsator.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.bytedance.tea.crash.upload.b;

public final class NetworkUtils2 {

  public static String getNetworkTypeName(b.b_2 networkType) {
    String str = "";
    try {
      switch (networkType) {
        case ؠ:
          str = StringDecoder.decode("");
          break;
        case ނ:
          str = StringDecoder.decode("");
          break;
        case ހ:
        str = StringDecoder.decode("");
        break;
        case ށ:
          str = StringDecoder.decode("");
          break;
        case ރ:
          str = StringDecoder.decode("");
          break;
       default:
            break;
      }
    } catch (Exception unused) {
    }
    return str;
  }

  public static b.b_2 getNetworkType(Context context) {
    try {
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(""));
      if (connectivityManager == null) {
        return b.b_2.֏;
      }
      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
      if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
        return b.b_2.֏;
      }
      int type = activeNetworkInfo.getType();
      if (ConnectivityManager.TYPE_WIFI == type) {
        return b.b_2.ނ;
      }
      if (type == 0) {
        switch (((TelephonyManager) context.getSystemService(StringDecoder.decode(""))).getNetworkType()) {
          case 3:
          case 5:
          case 6:
          case 8:
          case 9:
          case 10:
          case 12:
          case 14:
          case 15:
            return b.b_2.ށ;
          case 13:
            return b.b_2.ރ;
          default:
            return b.b_2.ؠ;
        }
      }
      return b.b_2.ؠ;
    } catch (Throwable unused) {
      return b.b_2.ؠ;
    }
  }

  public static boolean isNetworkAvailable(Context context) {
    try {
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(""));
      if (connectivityManager == null) {
        return false;
      }
      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
      if (activeNetworkInfo != null) {
        if (activeNetworkInfo.isAvailable()) {
          return true;
        }
      }
      return false;
    } catch (Exception unused) {
      return false;
    }
  }

}
