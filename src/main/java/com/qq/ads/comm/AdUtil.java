package com.qq.ads.comm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.calsator.download.StringDecryptor;
import com.qq.e.comm.constants.CustomPkgConstants;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GDTLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class AdUtil {

  public static boolean checkAdEnvironment(Context context) {

    try {
      return checkPermissions(context)
          && checkActivitiesRegistered(context,
              Class.forName(CustomPkgConstants.getADActivityName()))
          && checkActivitiesRegistered(context,
              Class.forName(CustomPkgConstants.getPortraitADActivityName()))
          && checkActivitiesRegistered(context,
              Class.forName(CustomPkgConstants.getLandscapeADActivityName()))
          && checkServicesRegistered(context,
              Class.forName(CustomPkgConstants.getDownLoadServiceName()));

    } catch (Throwable e) {
      GDTLogger.e(StringDecryptor.decrypt(""), e);
      return false;
    }
  }

  // 只检查传入的第一个类
  private static boolean checkActivitiesRegistered(Context context, Class<?>... classes) {
    for (int i = 0; i <= 0; i++) {
      try {
        Intent intent = new Intent();
        intent.setClass(context, classes[0]);
        if (context.getPackageManager().resolveActivity(intent,
            PackageManager.MATCH_DEFAULT_ONLY) == null) {
          GDTLogger.e(String
              .format(StringDecryptor.decrypt(
                  ""),
                  classes[0].getName()));

          return false;
        }
      } catch (Throwable e) {
        GDTLogger.e(StringDecryptor.decrypt(
            ""), e);
        return false;
      }
    }
    return true;

  }

  // 只检查传入的第一个类
  private static boolean checkServicesRegistered(Context context, Class<?>... classes) {
    for (int i = 0; i <= 0; i++) {
      try {
        Class<?> serviceClass = classes[0];
        Intent intent = new Intent();
        intent.setClass(context, serviceClass);
        if (context.getPackageManager().resolveService(intent,
            PackageManager.MATCH_DEFAULT_ONLY) == null) {
          GDTLogger.e(String
              .format(StringDecryptor.decrypt(
                  ""),
                  serviceClass.getName()));
          return false;
        }
      } catch (Throwable e) {
        GDTLogger.e(StringDecryptor.decrypt(
            ""), e);
        return false;
      }
    }
    return true;

  }

  private static boolean checkPermissions(Context context) {
    String[] perms = {
        StringDecryptor.decrypt(""),
        StringDecryptor.decrypt(""),
        StringDecryptor.decrypt("")};
    for (String perm : perms) {
      try {
        if (context.checkCallingOrSelfPermission(perm) == PackageManager.PERMISSION_DENIED) {
          GDTLogger.e(String
              .format(
                  StringDecryptor.decrypt(
                      ""),
                  perm));
          return false;
        }
      } catch (Throwable e) {
        GDTLogger.e(StringDecryptor.decrypt(
            ""), e);
        return false;
      }
    }
    return true;
  }

  public static byte[] gzipCompress(byte[] bytes) {
    // null值处理
    if (bytes == null || bytes.length == 0) {
      return bytes;
    }

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    GZIPOutputStream gzip = null;
    try {
      gzip = new GZIPOutputStream(out);

      // 通过write方法写入要压缩的数据
      gzip.write(bytes);
      gzip.finish();

      // 将压缩过的数据形成了byte[]
      bytes = out.toByteArray();
    } catch (Exception e) {
      e.printStackTrace();
      bytes = null;
    } finally {
      try {
        if (gzip != null) {
          gzip.close();
        }
        out.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return bytes;
  }

  /** 解压GZIP压缩的字节数组 */
  public static byte[] gzipDecompress(byte[] bytes) {
    if (bytes == null || bytes.length == 0) {
      return bytes;
    }

    ByteArrayInputStream in = new ByteArrayInputStream(bytes);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    GZIPInputStream gzip = null;
    byte[] buffer = new byte[1024];
    int n;
    try {
      gzip = new GZIPInputStream(in);
      while ((n = gzip.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      out.flush();
      bytes = out.toByteArray();
    } catch (Exception e) {
      e.printStackTrace();
      bytes = null;
    } finally {
      try {
        if (gzip != null) {
          gzip.close();
        }
        in.close();
        out.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return bytes;
  }

  // 将错误码映射为AdError
  public static AdError toAdError(int code) {
    switch (code) {
      case 300:
      case 2001:
        return new AdError(2001, StringDecryptor.decrypt(""));
      case 301:
      case 200101:
        return new AdError(2001,
            StringDecryptor.decrypt(""));
      case 302:
      case 200102:
        return new AdError(2001,
            StringDecryptor.decrypt(""));
      case 303:
      case 200103:
        return new AdError(2001,
            StringDecryptor.decrypt(""));
      case 2002:
        return new AdError(2002, StringDecryptor.decrypt(""));
      case 603:
      case 200201:
        return new AdError(2002,
            StringDecryptor.decrypt(""));
      case 604:
      case 200202:
        return new AdError(2002,
            StringDecryptor.decrypt(""));
      case 2003:
        return new AdError(2003, StringDecryptor.decrypt(""));

      case 400:
      case 403:
      case 3001:
        return new AdError(3001, StringDecryptor.decrypt(""));
      case 601:
      case 3003:
        return new AdError(3003, StringDecryptor.decrypt(""));

      case 4001:
        return new AdError(4001,
            StringDecryptor.decrypt(""));
      case 400101:
      case 400102:
      case 400103:
      case 400104:
        return new AdError(4001, StringDecryptor.decrypt(
            "") + code);

      case 602:
      case 4002:
        return new AdError(4002, StringDecryptor.decrypt(
            ""));
      case 500:
      case 4003:
        return new AdError(4003, StringDecryptor.decrypt(""));
      case 600:
      case 4004:
        return new AdError(4004,
            StringDecryptor.decrypt(""));
      case 606:
      case 4005:
        return new AdError(4005, StringDecryptor.decrypt(
            ""));
      case 607:
      case 4006:
        return new AdError(4006, StringDecryptor.decrypt(
            ""));
      case 4007:
        return new AdError(4007, StringDecryptor.decrypt(
            ""));
      case 4008:
        return new AdError(4008, StringDecryptor.decrypt(
            ""));
      case 608:
      case 4009:
        return new AdError(4009, StringDecryptor.decrypt(
            ""));
      case 404:
      case 4011:
        return new AdError(4011,
            StringDecryptor.decrypt(""));
      case 800:
        return new AdError(4012, StringDecryptor.decrypt(
            ""));
      case 107035:
        return new AdError(4013, StringDecryptor.decrypt(
            ""));
      case 4014:
        return new AdError(4014, StringDecryptor.decrypt(
            ""));
      case 4015:
        return new AdError(4015, StringDecryptor.decrypt(
            ""));
      case 100159:
        return new AdError(4016, StringDecryptor.decrypt(
            ""));

      case 502:
      case 5001:
        return new AdError(5001, StringDecryptor.decrypt(""));
      case 700:
      case 5002:
        return new AdError(5002,
            StringDecryptor.decrypt(""));
      case 701:
      case 5003:
        return new AdError(5003,
            StringDecryptor.decrypt(""));
      case 501:
      case 5004:
        return new AdError(5004, StringDecryptor.decrypt(""));
      case 5005:
      case 109506:
        return new AdError(5005, StringDecryptor.decrypt(
            ""));
      case 5006:
      case 107030:
        return new AdError(5006, StringDecryptor.decrypt(
            ""));
      case 405:
      case 5007:
        return new AdError(5007, StringDecryptor.decrypt(""));
      case 406:
      case 5008:
        return new AdError(5008, StringDecryptor.decrypt(""));
      case 5009:
      case 109507:
        return new AdError(5009, StringDecryptor.decrypt(
            ""));
      case 5011:
        return new AdError(5010,
            StringDecryptor.decrypt(""));
      case 107034:
        return new AdError(5010, StringDecryptor.decrypt(
            ""));
      case 5012:
        return new AdError(5012, StringDecryptor.decrypt(
            ""));
      case 5021:
        return new AdError(5021, StringDecryptor.decrypt(
            ""));
      default:
        return new AdError(6000, StringDecryptor.decrypt(
            "") + code);
    }
  }

}
