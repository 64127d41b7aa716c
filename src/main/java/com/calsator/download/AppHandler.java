package com.calsator.download;

import android.os.Handler;

public class AppHandler {

  private static volatile AppHandler instance;
  public Handler handler = null ;

  public static AppHandler getInstance() {
    if (instance == null) {
      synchronized (AppHandler.class) {
        if (instance == null) {
          instance = new AppHandler();
        }
      }
    }
    return instance;
  }

  public static boolean isFeatureEnabled() {
    return AppContext.getConfig().optInt(StringDecoder.decode(
            ""), 0) == 1;
  }
}
