package com.calsator.download;

public interface ResultListener2 {
  void onGranted();
  void onDenied(String str);
}
