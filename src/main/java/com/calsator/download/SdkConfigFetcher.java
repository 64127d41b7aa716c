package com.calsator.download;

import android.content.Context;

import com.pgl.sys.signing.a;
import com.pgl.sys.signing.b;

public final class SdkConfigFetcher extends RetryingHttpTask {
  private Context context = null;

  public SdkConfigFetcher(Context context, String str) {
    super(context, str);
    this.context = context;
    url = UserAgentProvider.getUserAgent() + StringDecoder.decode("") + buildParams();
  }

  private String buildParams() {
    String str = StringDecoder.decode("");
    String versionName = "";
    try {
      versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return str + StringDecoder.decode("") + versionName
            + StringDecoder.decode("") + DeviceInfo4.getLocale(context)
            + StringDecoder.decode("") + b.b()
            + StringDecoder.decode("") + b.c();
  }

  @Override
  public boolean onResponse(int code, byte[] bArr) {
    boolean result = false;
    if (code == 200 && bArr != null) {
      if (bArr.length > 0) {
        try {
          String str = (String) a.meta(200,context,bArr);
          if (str != null && str.length() > 0) {
              String type = StringDecoder.decode("");
              if (str.equalsIgnoreCase(type)) {
                  b.h = true;
                  result = true;
              }else{
                  b.h = false;
              }

          }
        } catch (Throwable e) {
          b.h = false;
        }
      }
    }
    return result;
  }
}
