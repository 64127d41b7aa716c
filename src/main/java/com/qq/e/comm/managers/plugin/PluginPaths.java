package com.qq.e.comm.managers.plugin;

import android.content.Context;

import com.calsator.download.StringDecryptor;
import com.qq.e.comm.util.SystemUtil;

import java.io.File;

final class PluginPaths {

  private static String baseDirName = SystemUtil.buildNewPathByProcessName(StringDecryptor.decrypt(""));

  private static String pluginRootDirName = SystemUtil.buildNewPathByProcessName(StringDecryptor.decrypt(""));

  static File getPluginRootDir(Context context) {
    return context.getDir(pluginRootDirName, 0);
  }

  static File getSecondaryPluginFile(Context context) {
    return new File(getBaseDir(context), StringDecryptor.decrypt(""));
  }

  static File getTempPluginFile(Context context) {
    return new File(getBaseDir(context), StringDecryptor.decrypt(""));
  }

  static File getPluginFile(Context context) {
    return new File(getBaseDir(context), StringDecryptor.decrypt(""));
  }

  static File getSecondaryInfoFile(Context context) {
    return new File(getBaseDir(context), StringDecryptor.decrypt(""));
  }

  static File getTempInfoFile(Context context) {
    return new File(getBaseDir(context), StringDecryptor.decrypt(""));
  }

  static File getInfoFile(Context context) {
    return new File(getBaseDir(context), StringDecryptor.decrypt(""));
  }

  static File getMarkerFile(Context context) {
    return new File(getBaseDir(context), StringDecryptor.decrypt(""));
  }

  private static File getBaseDir(Context context) {
    return context.getDir(baseDirName, 0);
  }
}
