package com.qq.e.comm.managers.plugin;

import android.content.Context;

import com.calsator.download.StringDecryptor;
import com.qq.e.comm.net.NetworkCallBack;
import com.qq.e.comm.net.NetworkClient;
import com.qq.e.comm.net.NetworkClientImpl;
import com.qq.e.comm.net.rr.PlainRequest;
import com.qq.e.comm.net.rr.Request;
import com.qq.e.comm.net.rr.Response;
import com.qq.e.comm.util.FileUtil;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.Md5Util;
import com.qq.e.comm.util.SignatureVerifier;
import com.qq.e.comm.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PluginUpdater {

  private static final Pattern versionPattern =
          Pattern.compile(StringDecryptor.decrypt(""));

  private final Context appContext;
  private Executor executor;

  private PM.PluginUpdate.Listener listener;

  public PluginUpdater(Context context, Executor executor) {
    appContext = context.getApplicationContext();
    this.executor = executor;
  }

  public final void setListener(PM.PluginUpdate.Listener listener) {
    this.listener = listener;
  }

  public final void downloadPlugin(String md5, String url) {
    if (!StringUtil.isEmpty(md5) && !StringUtil.isEmpty(url)) {
      String vStr = StringDecryptor.decrypt("");
      Matcher matcher = versionPattern.matcher(url);
      if (matcher.matches()) {
        vStr = matcher.group(1);
      }
      int version = StringUtil.parseInteger(vStr, 0);
      boolean continueToDownload = true;
      if (version < 1081) {
        continueToDownload = false;
        GDTLogger.i(StringDecryptor.decrypt("")
                + version + StringDecryptor.decrypt("")
                + StringDecryptor.decrypt(""));
      }
      if (continueToDownload) {
        GDTLogger.d(StringDecryptor.decrypt("") + System.nanoTime());
        PlainRequest request = new PlainRequest(url, Request.Method.GET, null);
        NetworkClientImpl.getInstance().submit(request, NetworkClient.Priority.High,
                new PluginDownloadCallback(md5, version), executor);
      }
    }
  }

  final class PluginDownloadCallback implements NetworkCallBack {

    private final String expectedMd5;
    private final int expectedVersion;

    public PluginDownloadCallback(String expectedMd5, int expectedVersion) {
      this.expectedMd5 = expectedMd5;
      this.expectedVersion = expectedVersion;
    }

    @Override
    public final void onResponse(Request request, Response response) {
      if (response.getStatusCode() != 200) {
        GDTLogger.report(StringDecryptor.decrypt("")
                + response.getStatusCode());
        notifyFailure();
        return;
      }

      try {
        File tempPluginFile = PluginPaths.getTempPluginFile(appContext);
        File tempInfoFile = PluginPaths.getTempInfoFile(appContext);

        String actualMd5 = downloadAndHash(response, tempPluginFile);
        if (!SignatureVerifier.getInstance().verify(expectedMd5, actualMd5)) {
          tempPluginFile.delete();
          GDTLogger.report(
                  String.format(StringDecryptor.decrypt(""),
                          expectedMd5, actualMd5));
          notifyFailure();
          return;
        }

        boolean success = writeInfo(tempInfoFile);
        if (success) {
          success = false;
          if (FileUtil.renameTo(tempPluginFile, PluginPaths.getPluginFile(appContext))
                  && FileUtil.renameTo(tempInfoFile, PluginPaths.getInfoFile(appContext))) {
            success = true;
          }
        }
        GDTLogger.d(StringDecryptor.decrypt("") + success);
        if (!success) {
          notifyFailure();
        } else if (listener != null) {
          listener.onPluginDownloaded();
        }
      } catch (Throwable e) {
        GDTLogger.e(StringDecryptor.decrypt(""), e);
        notifyFailure();
      } finally {
        GDTLogger.d(StringDecryptor.decrypt("") + System.nanoTime()
                + StringDecryptor.decrypt("") + expectedMd5);
      }
    }

    private boolean writeInfo(File tempInfoFile) {
      StringBuilder str = new StringBuilder().append(expectedVersion)
              .append(StringDecryptor.decrypt("")).append(expectedMd5);
      try {
        StringUtil.writeTo(str.toString(), tempInfoFile);
      } catch (IOException e) {
        GDTLogger.e(StringDecryptor.decrypt(""), e);
        return false;
      }
      return true;
    }

    private String downloadAndHash(Response response, File file) {
      String md5 = null;
      InputStream inputStream = null;
      FileOutputStream outputStream = null;
      try {
        MessageDigest md5Digest = MessageDigest.getInstance(StringDecryptor.decrypt(""));
        inputStream = response.getStreamContent();
        outputStream = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) > 0) {
          md5Digest.update(buffer, 0, length);
          outputStream.write(buffer, 0, length);
        }
        md5 = Md5Util.byteArrayToHexString(md5Digest.digest());
      } catch (IOException e) {
        GDTLogger.e(StringDecryptor.decrypt(""), e);
      } catch (NoSuchAlgorithmException e) {
        GDTLogger.e(StringDecryptor.decrypt(""), e);
      } finally {
        FileUtil.tryClose(inputStream);
        FileUtil.tryClose(outputStream);
      }
      return md5;
    }

    private void notifyFailure() {
      if (listener != null) {
        listener.onDownloadFailed();
      }
    }

    @Override
    public final void onException(Exception e) {
      GDTLogger.w(StringDecryptor.decrypt(""), e);
      notifyFailure();
    }
  }
}
