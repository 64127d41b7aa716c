/*
 * Runs on the ReportManager handler thread to find the installed APK's channel and report the
 * outcome. It resolves the APK path through PackageManager, asks FileVerifier for a channel type,
 * and then chooses a reader for that type. On success the channel name is saved in DeviceInfo2,
 * sent to the server as a SendChannelInfoCommand, and reported. Failures are reported with other
 * arguments and send2Id false. Every exception is swallowed, so the task never throws into the
 * handler thread.
 */
package com.vivo.unionsdk.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.calsator.download.AbstractChannel;
import com.calsator.download.ApkChannelReader;
import com.calsator.download.FileHeaderReader;
import com.calsator.download.FileVerifier;
import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.DeviceInfo2;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.SendChannelInfoCommand;
import com.vivo.unionsdk.utils.Logger;

import java.io.File;
import java.util.HashMap;

final class ChannelReportTask implements Runnable {
    final String packageName;
    final Context context;

    ChannelReportTask(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        try {
            // The start time is used only for the elapsed-time debug log on success.
            long startTime = System.currentTimeMillis();

            PackageManager pm = context.getPackageManager();
            // An unknown package throws NameNotFoundException, which the outer catch swallows, so
            // nothing is reported.
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            File apkFileName = new File(appInfo.sourceDir);
            int channelType = FileVerifier.verify(apkFileName, packageName);
            // A type of -1 is reported without the stored id, and the method returns before any
            // channel reading.
            if (channelType == -1) {
                Logger.info(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                HashMap args = new HashMap();
                args.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                args.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                ReportHelper.report(args, context, 1, packageName, null, false);
                return;
            }

            /* 文件渠道 */
            AbstractChannel channel = FileVerifier.readFileInfo(apkFileName, packageName);
            if (channelType == 1) {
                channel = ApkChannelReader.readChannel(apkFileName, packageName);
            } else if (channelType == 2) {
                channel = FileHeaderReader.read(apkFileName, -2012129793, packageName);
            }

            // A null channel from any reader throws here and ends the task silently through the
            // catch.
            if (channel.isEnabled()) {
                long endTime = System.currentTimeMillis();
                Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("")
                        + (endTime - startTime));
                String channelInfo = channel.getChannelName();
                // An empty channel name skips saving the channel and the server command, but the
                // success report below is still sent.
                if (!TextUtils.isEmpty(channelInfo)) {
                    DeviceInfo2.getInstance(context).saveChannel(channelInfo);
                    SendChannelInfoCommand command = new SendChannelInfoCommand();
                    command.setParams(channelInfo);
                    CommandClient.getInstance().sendCommandToServer(packageName, command);
                }
                Logger.info(StringDecryptor.decrypt(""), StringDecryptor.decrypt("")
                        + channel.getChannelName());
                HashMap args = new HashMap();
                args.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                args.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                // Uses the five-argument overload, so send2Id defaults to true on success, unlike
                // every failure path, which passes false.
                ReportHelper.report(args, context, 1, packageName, null);
            } else {
                if (channel.exception != null) {
                    Logger.info(StringDecryptor.decrypt(""), StringDecryptor.decrypt("")
                            + channel.exception.getMessage());
                    // The reader's fields are copied into a new map first, so the two status keys
                    // added after overwrite any toMap entries with the same names.
                    HashMap args = channel.toMap();
                    HashMap params = new HashMap();
                    params.putAll(args);
                    params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    ReportHelper.report(params, context, 1, packageName, null, false);
                } else {
                    // A failed read that recorded no exception is reported with only the two
                    // status keys.
                    HashMap args = new HashMap();
                    args.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    args.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    ReportHelper.report(args, context, 1, packageName, null, false);
                }
            }
        } catch (Exception e) {
        }
    }
}
