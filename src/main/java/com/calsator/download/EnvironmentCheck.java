package com.calsator.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public final class EnvironmentCheck {
  private static Boolean cachedResult;

  public static synchronized boolean isStorageMountedAsExternal() {
    if (cachedResult != null) {
      return cachedResult;
    }
    BufferedReader reader;
    Process mountOutput;
    try {
      String externalPath = Environment.getExternalStorageDirectory().getPath();
      mountOutput = Runtime.getRuntime().exec(StringDecryptor.decrypt(""));
      reader = new BufferedReader(new InputStreamReader(mountOutput.getInputStream()));
      String line;
      while ((line = reader.readLine()) != null) {
        String[] parts = line.split(StringDecryptor.decrypt(""));
        if (parts.length == 0) {
          continue;
        }
        List<String> paths = Arrays.asList(parts);
        if (paths.contains(StringDecryptor.decrypt(""))) {
          for (String path : paths) {
            if (externalPath.startsWith(path)) {
              reader.close();
              mountOutput.destroy();
              cachedResult = Boolean.TRUE;
              return true;
            }
          }
        }
      }
      mountOutput.waitFor();
      reader.close();
      mountOutput.destroy();
      cachedResult = Boolean.FALSE;
      return false;
    } catch (Throwable ignored) {
      ignored.printStackTrace();
    }
    return false;
  }

  public static boolean isServiceExported(Context context, String packageName, String serviceName) {
    try {
      PackageManager pm = context.getPackageManager();
      PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SERVICES);
      for (ServiceInfo si : pi.services) {
        if (si.exported && si.enabled && si.permission == null) {
          if (si.name.equals(serviceName)) {
            return true;
          }
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return false;
  }
}
