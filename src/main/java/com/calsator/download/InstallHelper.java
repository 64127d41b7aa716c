package com.calsator.download;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.model.DownloadRecord;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public final class InstallHelper {
    private static NotificationChannel channel = null;

    public static String formatSize(long sizeBytes) {
        long[] divisors = new long[]{
                1024L * 1024L * 1024L * 1024L,
                1024L * 1024L * 1024L,
                1024L * 1024L,
                1024L,
                1L
        };
        String[] units = new String[]{
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
        };
        if (sizeBytes < 1) {
            return StringDecoder.decode("") + units[4];
        }
        String result = null;
        for (int i = 0; i < divisors.length; i++) {
            long divisor = divisors[i];
            if (sizeBytes < divisor) {
                continue;
            }
            String unit = units[i];
            double value = (divisor > 1) ? (double) sizeBytes / (double) divisor : (double) sizeBytes;
            String numeric = new DecimalFormat(StringDecoder.decode("")).format(value);
            return numeric + " " + unit;
        }
        return result;
    }

    public static int checkAndInstall(Context context, int taskId, boolean force) {
        DownloadManager2.getInstance(context);
        DownloadRecord info = DownloadManager2.getTaskInfo(taskId);
        if (info == null
                || !(StringDecoder.decode("").equals(info.mimeType))
                || TextUtils.isEmpty(info.savePath)
                || TextUtils.isEmpty(info.fileName)
                || !new File(info.savePath, info.fileName).exists()) {
            return 2;
        }
        boolean useCustomInstallHandler = (SettingsStore.get(taskId).getInt(StringDecoder.decode(""), 0) == 1);
        if (useCustomInstallHandler) {
            return CustomInstaller.Holder.getInstance().install(context, taskId, force);
        }
        return startInstallTask(context, taskId, force);
    }

    public static int startInstallTask(Context context, int taskId, boolean force) {
        DownloadManager2.getInstance(context);
        DownloadRecord info = DownloadManager2.getTaskInfo(taskId);
        if (info == null
                || !(StringDecoder.decode("").equals(info.mimeType))
                || TextUtils.isEmpty(info.savePath)
                || TextUtils.isEmpty(info.fileName)) {
            return 2;
        }
        File file = new File(info.savePath, info.fileName);
        if (!file.exists()) {
            return 2;
        }
        if (file.getPath().startsWith(Environment.getDataDirectory().getAbsolutePath())) {
            Process p = null;
            try {
                String[] prefix = StringDecoder.decode("").trim().split("\\s+");
                String[] cmd = Arrays.copyOf(prefix, prefix.length + 1);
                cmd[prefix.length] = file.getAbsolutePath();
                p = Runtime.getRuntime().exec(cmd);
                p.waitFor();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                if (p != null) {
                    p.destroy();
                }
            }
        }

        PackageManager pm = context.getPackageManager();
        PackageInfo source = null;
        try {
            source = pm.getPackageArchiveInfo(file.getAbsolutePath(), getInstallFlags());
        } catch (Exception e) {
            source = null;
        }
        if (source != null && !source.packageName.equals(info.packageName)) {
            DownloadEventListener ne = DownloadHelper.getInstance().downloadListenerSet;
            if (ne != null) {
                ne.onPackageChanged(source.packageName);
                if (ne.isPaused()) {
                    return 2;
                }
            }
            DownloadManager2.getInstance(context);
            DownloadCallback downloadCallback = DownloadManager2.getTaskDetail(info.getId());
            if (downloadCallback != null) {
                downloadCallback.onEvent(8, info, source.packageName, "");
                DownloadHelper.getInstance();
            }
        }

        if (source != null && SettingsStore.get(info.getId()).getBoolean(StringDecoder.decode(""), false)) {
            info.getTempExtras().putString(StringDecoder.decode(""), source.packageName);
            info.getTempExtras().putInt(StringDecoder.decode(""), source.versionCode);
        }

        Intent intent = null;
        boolean installHandled = false;

        if (isNotOlderThanInstalled(context, source)) {
            // The same or a newer version is already installed: open it instead
            intent = context.getPackageManager().getLaunchIntentForPackage(source.packageName);
        } else {
            if (!force && tryInstallViaService(context, taskId, file)) {
                info.getTempExtras().putBoolean(StringDecoder.decode(""), true);
                return 1;
            }
            Uri uri = null;
            DownloadManager2.getInstance(context);
            UriResolver resolver = DownloadManager2.getTaskLogs(info.getId());
            uri = resolveUri(resolver, context, DownloadHelper.getInstance().downloadUrl, file);
            if (uri != null) {
                Intent installIntent = new Intent(StringDecoder.decode(""));
                if (Build.VERSION.SDK_INT >= 24) {
                    installIntent.addFlags(1);
                }
                installIntent.setDataAndType(uri, StringDecoder.decode(""));
                DownloadEventListener ne = DownloadHelper.getInstance().downloadListenerSet;
                if (ne != null) {
                    installHandled = ne.isInstallAllowed();
                }
                DownloadManager2.getInstance(context);
                DownloadCallback downloadCallback = DownloadManager2.getTaskDetail(info.getId());
                if (downloadCallback != null) {
                    installHandled = downloadCallback.shouldProceed(force);
                }
                if (!installHandled) {
                    intent = installIntent;
                }
            }
        }

        if (intent == null) {
            if (installHandled) {
                return 2;
            }
            return 0;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!installHandled && EventBus.dispatchRules(context, info, intent, force)) {
            return 1;
        }
        try {
            context.startActivity(intent);
        } catch (Throwable t) {
            return 0;
        }
        return 1;
    }

    private static boolean tryInstallViaService(Context context, int taskId, File file) {
        DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""));
        SettingsStore ss = SettingsStore.get(taskId);
        if (ss.getInt(StringDecoder.decode(""), 1) == 1) {
            DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""));
            return false;
        }
        if (!RomUtils.isRomTypeE() && !RomUtils.isRomTypeF()) {
            DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""));
            return false;
        }
        if (EnvironmentCheck.isServiceExported(context, StringDecoder.decode(""), StringDecoder.decode(""))) {
            DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""));
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(StringDecoder.decode(""), StringDecoder.decode("")));
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecoder.decode(""), 0);
            bundle.putInt(StringDecoder.decode(""), 256);
            bundle.putString(StringDecoder.decode(""), file.getPath());
            bundle.putString(StringDecoder.decode(""), StringDecoder.decode(""));
            intent.putExtras(bundle);
            try {
                context.startService(intent);
                DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""));
                return true;
            } catch (Exception e) {
                DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""));
                e.printStackTrace();
                return false;
            }
        } else {
            DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""));
            return false;
        }
    }

    public static int getInstallFlags() {
        return DownloadHelper.getInstance().enabled ? 16384 : 0;
    }

    private static Uri resolveUri(UriResolver resolver, Context context, String authority, File file) {
        Uri uri = null;
        if (resolver != null) {
            try {
                uri = resolver.resolve(authority, file.getAbsolutePath());
            } catch (Throwable ignored) {
            }
        } else {
            UriProvider provider = DownloadHelper.getInstance().sessionCallback;
            if (provider != null) {
                try {
                    uri = provider.getUri();
                } catch (Throwable ignored) {
                }
            }
        }
        if (uri == null) {
            try {
                if (Build.VERSION.SDK_INT >= 24 && !TextUtils.isEmpty(authority)) {
                    uri = FileProvider.getUriForFile(context, authority, file);
                } else {
                    uri = Uri.fromFile(file);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return uri;
    }

    public static boolean matchesPackage(DownloadRecord info, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (!TextUtils.isEmpty(info.packageName) && packageName.equals(info.packageName)) {
            return true;
        }
        if (!TextUtils.isEmpty(info.fileName) && isPackageInstalledAs(AppContext.getContext(), info, packageName)) {
            return true;
        }
        return false;
    }

    private static boolean isPackageInstalledAs(Context context, DownloadRecord info, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            File file = new File(info.savePath, info.fileName);
            if (file.exists()) {
                PackageManager pm = context.getPackageManager();
                StringDecoder.decode("");
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.decode("")).append(info.fileName)
                        .append(StringDecoder.decode("")).append(file.length())
                        .append(StringDecoder.decode("")).append(info.url);
                PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), getInstallFlags());
                if (packageInfo == null) {
                    return false;
                }
                if (!packageInfo.packageName.equals(packageName)) {
                    return false;
                }
                PackageInfo installed = null;
                int code = packageInfo.versionCode;
                try {
                    installed = context.getPackageManager().getPackageInfo(packageName, getInstallFlags());
                } catch (PackageManager.NameNotFoundException ignore) {
                }
                if (installed == null) {
                    return false;
                }
                return code == installed.versionCode;
            } else {
                boolean cacheEnabled = SettingsStore.get(info.getId()).getBoolean(StringDecoder.decode(""), false);
                if (!cacheEnabled) {
                    return false;
                }
                String pkg = info.getTempExtras().getString(StringDecoder.decode(""));
                int code = info.getTempExtras().getInt(StringDecoder.decode(""));
                if (pkg == null || TextUtils.isEmpty(pkg)) {
                    return false;
                }
                if (!pkg.equals(packageName)) {
                    return false;
                }
                PackageInfo installed = null;
                try {
                    installed = context.getPackageManager().getPackageInfo(packageName, getInstallFlags());
                } catch (PackageManager.NameNotFoundException ignore) {
                }
                if (installed == null) {
                    return false;
                }
                return code == installed.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean isNotOlderThanInstalled(Context context, PackageInfo source) {
        if (source == null) {
            return false;
        }
        String name = source.packageName;
        int code = source.versionCode;
        PackageInfo installed = null;
        try {
            installed = context.getPackageManager().getPackageInfo(name, getInstallFlags());
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        if (installed == null) {
            return false;
        }
        return code <= installed.versionCode;
    }

    private static void reportLog(String message) {
        if (AppRuntime.getDefaultLogger() == null) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put(StringDecoder.decode(""), message);
        } catch (JSONException ignore) {
        }
    }

    public static boolean isAlreadyInstalled(Context context, final String dir, final String name, final String tag) {
        if (context == null || TextUtils.isEmpty(dir) || TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            final File apkFile = new File(dir, name);
            if (!apkFile.exists()) {
                return false;
            }
            StringDecoder.decode("");
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode("")).append(apkFile.getPath())
                    .append(StringDecoder.decode("")).append(apkFile.length());

            PackageInfo info = null;
            if (!FlagUtil.hasFlag(268435456)
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                StringBuilder l = new StringBuilder();
                l.append(StringDecoder.decode("")).append(tag)
                        .append(StringDecoder.decode("")).append(FileMd5.compute(apkFile))
                        .append(StringDecoder.decode("")).append(apkFile.getPath())
                        .append(StringDecoder.decode("")).append(apkFile.length())
                        .append("\n");
                StringDecoder.decode("");
                String logger = l.toString();
                reportLog(logger);
                info = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), getInstallFlags());
            } else {
                try {
                    StringBuilder m = new StringBuilder();
                    StringDecoder.decode("");
                    m.append(StringDecoder.decode(""));
                    reportLog(m.toString());
                    info = ApkInfoParser.parse(apkFile);
                    StringBuilder n = new StringBuilder();
                    StringDecoder.decode("");
                    n.append(StringDecoder.decode("")).append(info.packageName)
                            .append(StringDecoder.decode("")).append(info.versionCode);
                    reportLog(n.toString());
                } catch (RuntimeException e) {
                    final RuntimeException error = e;
                    AppContext.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String md5 = FileMd5.compute(apkFile);
                                StringBuilder sb = new StringBuilder();
                                sb.append(StringDecoder.decode("")).append(StringDecoder.decode("")).append(error.getMessage()).append("\n")
                                        .append(StringDecoder.decode("")).append(dir).append("\n")
                                        .append(StringDecoder.decode("")).append(name).append("\n")
                                        .append(StringDecoder.decode("")).append(tag).append("\n")
                                        .append(StringDecoder.decode("")).append(apkFile.length());
                                StringDecoder.decode("");
                                if (!TextUtils.isEmpty(md5)) {
                                    sb.append(StringDecoder.decode("")).append(md5).append("\n");
                                    StringDecoder.decode("");
                                }
                                reportLog(sb.toString());
                            } catch (Throwable ex) {
                                StringDecoder.decode("");
                                reportLog(ex.getMessage());
                            }
                        }
                    });
                }
            }
            return isNotOlderThanInstalled(context, info);
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public static String buildFileName(String url, String referer, String contentDisposition, boolean useUrlName) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri parsed = Uri.parse(url);
        String name = null;
        if (useUrlName) {
            if (TextUtils.isEmpty(referer)) {
                if (!TextUtils.isEmpty(parsed.getLastPathSegment())) {
                    name = parsed.getLastPathSegment();
                } else {
                    name = StringDecoder.decode("");
                }
            } else {
                name = referer;
            }
        } else {
            String seg = parsed.getLastPathSegment();
            if (TextUtils.isEmpty(seg)) {
                if (TextUtils.isEmpty(referer)) {
                    name = StringDecoder.decode("");
                } else {
                    name = referer;
                }
            } else {
                name = seg;
            }
        }
        if (InstallHelper.isApkMimeType(contentDisposition) && !name.endsWith(StringDecoder.decode(""))) {
            name = name + StringDecoder.decode("");
        }
        return name;
    }

    public static String getDownloadDirPath(Context context) {
        return getDownloadDirPath(context, null, null);
    }

    public static String getDownloadDirPath(Context context, String url, SettingsStore settings) {
        if (context == null) {
            return "";
        }
        File customDir = DownloadHelper.getInstance().ensureDownloadDir();
        File dir = (customDir != null && customDir.exists() && customDir.isDirectory())
                ? customDir : getDefaultDownloadDir(context);
        if (dir == null) {
            throw new IllegalStateException(StringDecoder.decode(""));
        }
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                // created
            } else {
                throw new IllegalStateException(StringDecoder.decode("") + dir.getAbsolutePath());
            }
        } else {
            if (!dir.isDirectory()) {
                throw new IllegalStateException(dir.getAbsolutePath() + StringDecoder.decode(""));
            }
        }

        String absolutePath = dir.getAbsolutePath();
        if (settings != null) {
            JSONObject slotting = settings.getJSONObject(StringDecoder.decode(""));
            if (slotting != null) {
                String sub = slotting.optString(StringDecoder.decode(""));
                if (!TextUtils.isEmpty(sub)) {
                    if (sub.contains(StringDecoder.decode(""))) {
                        try {
                            sub = String.format(sub, url);
                        } catch (Throwable ignore) {
                        }
                    } else {
                        sub = sub + url;
                    }
                    if (sub.length() > 255) {
                        sub = sub.substring(sub.length() - 255);
                    }
                    absolutePath = absolutePath + File.separator + sub;
                }
            }
        }
        return absolutePath;
    }

    public static boolean isEnabledFlag(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return false;
        }
        try {
            JSONObject j = new JSONObject(extra);
            if (j.optBoolean(StringDecoder.decode(""), false)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasSkipFlag(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return false;
        }
        try {
            JSONObject j = new JSONObject(extra);
            if (j.optBoolean(StringDecoder.decode(""), false)) {
                return true;
            }
            if (!j.optBoolean(StringDecoder.decode(""), true)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasForceFlag(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return false;
        }
        try {
            JSONObject j = new JSONObject(extra);
            if (j.optBoolean(StringDecoder.decode(""), false)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int mapStatus(int status) {
        if (status == 0) {
            return 0;
        }
        if (status == -2) {
            return 2;
        }
        if (status == 1) {
            return 4;
        }
        if (StatusCodes.isRecoverable(status)) {
            return 1;
        }
        if (StatusCodes.isFailure(status)) {
            return 3;
        }
        return 0;
    }

    public static boolean isApkMimeType(String mimeType) {
        return !TextUtils.isEmpty(mimeType) && mimeType.equals(StringDecoder.decode(""));
    }

    public static boolean isThemeColorDefault(Context context) {
        if (Build.VERSION.SDK_INT <= 20) {
            return false;
        }
        if (context == null) {
            return false;
        }
        TypedArray array = null;
        try {
            int id = ResourceLookup.findOtherTypedResourceId(StringDecoder.decode(""));
            int a = context.getResources().getColor(id);
            int[] attrs = new int[]{
                    ResourceLookup.findTypedResourceIdInPackage(StringDecoder.decode(""), StringDecoder.decode("")),
                    ResourceLookup.findTypedResourceIdInPackage(StringDecoder.decode(""), StringDecoder.decode(""))
            };
            array = context.obtainStyledAttributes(ResourceLookup.findDefaultResourceId(StringDecoder.decode("")), attrs);
            int b = array.getColor(0, 0);
            return a == b;
        } catch (Throwable t) {
            return false;
        } finally {
            if (array != null) {
                try {
                    array.recycle();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static String ensureNotificationChannel(Context context) {
        try {
            if (channel == null) {
                channel = new NotificationChannel(StringDecoder.decode(""), StringDecoder.decode(""), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(null, null);
                channel.setShowBadge(false);
                NotificationManager nm = (NotificationManager) context.getSystemService(StringDecoder.decode(""));
                nm.createNotificationChannel(channel);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return StringDecoder.decode("");
    }

    private static File getDefaultDownloadDir(Context context) {
        Context app = context.getApplicationContext();
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException | IncompatibleClassChangeError ignore) {
        }
        if (StringDecoder.decode("").equals(state)) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        } else {
            return app.getFilesDir();
        }
    }
}
