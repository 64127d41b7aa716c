package com.calsator.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.exception.DownloadException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {

    private static Object[] emptyObjects = new Object[0];
    private static Object[] objectSlots = new Object[73];
    static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static String cachedValue = null;

    public static String computeFileHash(File file) {
        FileInputStream stream = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecryptor.decrypt(""));
            if (digest == null) {
                return null;
            }

            stream = new FileInputStream(file);
            byte[] buffer = new byte[8192];

            while (true) {
                int read = stream.read(buffer, 0, 8192);
                if (read <= 0) {
                    byte[] hash = digest.digest();
                    if (hash == null) {
                        throw new NullPointerException(StringDecryptor.decrypt(""));
                    }

                    return toHexString(hash, hash.length);
                }

                digest.update(buffer, 0, read);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String toHexString(byte[] bytes, int length) {
        if (bytes == null) {
            throw new NullPointerException(StringDecryptor.decrypt(""));
        } else if (length + 0 > bytes.length) {
            throw new IndexOutOfBoundsException();
        } else {
            int charCount = length * 2;
            char[] chars = new char[charCount];
            int charIndex = 0;
            int byteIndex = 0;

            while (true) {
                if (byteIndex >= length) {
                    return new String(chars, 0, charCount);
                }

                int value = bytes[byteIndex + 0] & 255;

                int nextIndex = charIndex + 1;
                chars[charIndex] = HEX_DIGITS[value >> 4];
                charIndex = nextIndex + 1;
                chars[nextIndex] = HEX_DIGITS[value & 15];
                ++byteIndex;
            }
        }
    }

    public static boolean isFileExists(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            return file.exists();
        } else {
            return false;
        }
    }

    public static boolean isFilePresent(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    public static long getLong(JSONObject json, String key) {
        if (json == null) {
            return 0L;
        } else {
            long value = 0L;

            try {
                value = Long.valueOf(json.optString(key));
            } catch (Exception e) {
                ;
            }

            return value;
        }
    }

    public static JSONObject mergeJson(JSONObject source, JSONObject target) {
        if (source != null) {
            try {
                Iterator<String> keys = source.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    target.put(key, source.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return target;
    }

    public static JSONObject mergeAll(JSONObject... sources) {
        JSONObject result = new JSONObject();

        int index = 0;

        while (index < sources.length) {
            JSONObject source = sources[index];
            if (source != null) {
                mergeJson(source, result);
            }

            ++index;
        }

        return result;
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        try {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 65536);
            return activities != null && !activities.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public static Drawable getApkIcon(Context context, String apkPath) {
        if (context != null && !TextUtils.isEmpty(apkPath)) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, 0);
            if (packageInfo != null) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // An archive's resources are only reachable once its paths are set
                applicationInfo.sourceDir = apkPath;
                applicationInfo.publicSourceDir = apkPath;

                try {
                    Drawable icon = applicationInfo.loadIcon(packageManager);
                    return icon;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public static Drawable getInstalledAppIcon(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                Drawable icon = packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager);
                return icon;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return null;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null) {
            context = AppRuntime.getContext();
        }

        boolean installed = false;
        if (context != null && !TextUtils.isEmpty(packageName)) {
            PackageManager packageManager = context.getPackageManager();

            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    installed = true;
                }
            } catch (Exception e) {
                ;
            }
        }

        return installed;
    }

    public static TaskStatus getTaskStatus(String packageName, int requiredVersionCode, String requiredVersionName) {
        TaskStatus status = new TaskStatus();
        if (TextUtils.isEmpty(packageName)) {
            return status;
        } else {
            try {
                Context context = AppRuntime.getContext();
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    status.state = TaskStatus.STATE_ACTIVE;
                    Availability availability = AppRuntime.executorHolder;
                    if (availability != null && availability.isAvailable()) {
                        boolean upToDate;
                        int installedVersionCode = packageInfo.versionCode;
                        String installedVersionName = packageInfo.versionName;
                        if ((requiredVersionCode != 0 || !TextUtils.isEmpty(requiredVersionName))
                                && (requiredVersionCode <= 0 || installedVersionCode < requiredVersionCode)
                                && compareVersions(installedVersionName, requiredVersionName) < 0) {
                            upToDate = false;
                        } else {
                            upToDate = true;
                        }

                        if (!upToDate) {
                            status.state = TaskStatus.STATE_DONE;
                        }
                    }
                }
            } catch (Exception e) {
                ;
            }

            return status;
        }
    }

    public static boolean isTaskInstalled(DownloadTask info) {
        if (info == null) {
            return false;
        } else {
            String packageName = info.url;
            int versionCode = info.taskType;
            String versionName = info.versionName;
            TaskStatus status = getTaskStatus(packageName, versionCode, versionName);
            return status.isActive();
        }
    }

    public static boolean isTaskInstalled(DownloadInfo info) {
        if (info == null) {
            return false;
        } else {
            String packageName = info.getPath();
            int versionCode = info.getPriority();
            String versionName = info.getVersion();
            TaskStatus status = getTaskStatus(packageName, versionCode, versionName);
            return status.isActive();
        }
    }

    public static boolean hasActivityFor(Context context, Intent intent) {
        if (context == null) {
            context = AppRuntime.getContext();
        }

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 65536);
        return activities != null && activities.size() > 0;
    }

    public static boolean isApkMatchingInstalled(Context context, String apkPath, String packageName) {
        boolean matches = false;
        if (context != null && !TextUtils.isEmpty(apkPath) && !TextUtils.isEmpty(packageName)) {
            try {
                File apkFile = new File(apkPath);
                if (apkFile.exists()) {
                    PackageManager packageManager = context.getPackageManager();
                    String absolutePath = apkFile.getAbsolutePath();
                    PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(absolutePath, 0);
                    if (archiveInfo == null) {
                        return false;
                    }

                    if (!archiveInfo.packageName.equals(packageName)) {
                        return false;
                    }

                    int archiveVersionCode = archiveInfo.versionCode;
                    PackageInfo installedInfo = null;

                    try {
                        installedInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                    if (installedInfo != null && archiveVersionCode == installedInfo.versionCode) {
                        matches = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return matches;
        } else {
            return false;
        }
    }

    public static boolean isApkNotOlder(Context context, String apkPath) {
        boolean notOlder = false;
        if (context != null && apkPath != null && !TextUtils.isEmpty(apkPath)) {
            try {
                File apkFile = new File(apkPath);
                if (apkFile.exists()) {
                    PackageManager packageManager = context.getPackageManager();
                    String absolutePath = apkFile.getAbsolutePath();
                    PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(absolutePath, 0);
                    if (archiveInfo == null) {
                        return false;
                    }

                    String packageName = archiveInfo.packageName;
                    int archiveVersionCode = archiveInfo.versionCode;
                    PackageInfo installedInfo = null;

                    try {
                        installedInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                    if (installedInfo != null && archiveVersionCode <= installedInfo.versionCode) {
                        notOlder = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return notOlder;
        } else {
            return false;
        }
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return null;
        } else {
            boolean hasCategory = intent.hasCategory(StringDecryptor.decrypt(""));
            if (!hasCategory) {
                intent.addCategory(StringDecryptor.decrypt(""));
            }

            intent.setPackage(null);
            intent.addFlags(2097152);
            intent.addFlags(268435456);
            return intent;
        }
    }

    public static int getTargetSdkVersion(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            int targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
            return targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static byte[] hmacDigest(byte[] data, byte[] key, String algorithm) throws InvalidKeyException,
            NoSuchAlgorithmException {
        SecretKeySpec keySpec = new SecretKeySpec(key, algorithm);
        Mac mac = Mac.getInstance(algorithm);
        mac.init(keySpec);
        byte[] result = mac.doFinal(data);
        return result;
    }

    public static String truncate(String text, int maxLength) {
        if (maxLength == 0) {
            return "";
        } else if (!TextUtils.isEmpty(text) && text.length() > maxLength) {
            return text.substring(0, maxLength);
        } else {
            return text;
        }
    }

    public static boolean isRetryableException(DownloadException exception) {
        if (exception == null) {
            return false;
        } else {
            int code = exception.code;
            String message = exception.getMessage();
            // Some codes only count when the message carries the expected marker
            return code == 1006 || code == 1052
                    || (code == 1023 || code == 1039 || code == 1040 || code == 1036)
                    && !TextUtils.isEmpty(message)
                    && message.contains(StringDecryptor
                        .decrypt("EGR3eQNpZAIFOgpLWjJJIQonMExMCjxEZE4uI0NbT3o="));
        }
    }

    public static boolean isSpecialUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            String prefix = StringDecryptor
                .decrypt("PV5MWmkFa0sve15XXydDJUVlNkVVBTJOMk85IUNLTyF1NEsoPktfT3w=");
            if (url.startsWith(prefix)) {
                return true;
            } else {
                prefix = StringDecryptor
                    .decrypt("PV5MWiAQawUqMQRMRSZeLUske0lXR3xLIFwuJ15RWTZYG1oqNkFZTTYF");
                if (url.startsWith(prefix)) {
                    return true;
                } else {
                    if (!TextUtils.isEmpty(url)) {
                        prefix = StringDecryptor
                            .decrypt("PV5MWmkFa0YtZgdMXjBOKgc/OlkWWiBeJV47e0lXR3w=");
                        if (url.startsWith(prefix)) {
                            return true;
                        }

                        prefix = StringDecryptor
                            .decrypt("PV5MWiAQawUnMxkVXidJIERmIUVLBCNZMEs/JQRbRT4F");
                        if (url.startsWith(prefix)) {
                            return true;
                        }
                    }

                    return false;
                }
            }
        }
    }

    // Returns 1, 0 or -1 like a comparator, or -2 when either version is empty or not numeric
    private static int compareVersions(String first, String second) {
        try {
            if (!TextUtils.isEmpty(first)) {
                if (!TextUtils.isEmpty(second)) {
                    if (first.equals(second)) {
                        return 0;
                    }

                    String[] firstParts = first.split(StringDecryptor.decrypt(""));
                    String[] secondParts = second.split(StringDecryptor.decrypt(""));
                    int commonLength = Math.min(firstParts.length, secondParts.length);
                    int difference = 0;

                    int index;
                    for (index = 0; index < commonLength; ++index) {
                        int firstValue = Integer.parseInt(firstParts[index]);
                        int secondValue = Integer.parseInt(secondParts[index]);
                        difference = firstValue - secondValue;
                        if (difference != 0) {
                            break;
                        }
                    }

                    if (difference == 0) {
                        for (int rest = index; rest < firstParts.length; ++rest) {
                            if (Integer.parseInt(firstParts[rest]) > 0) {
                                return 1;
                            }
                        }

                        for (; index < secondParts.length; ++index) {
                            if (Integer.parseInt(secondParts[index]) > 0) {
                                return -1;
                            }
                        }

                        return 0;
                    }

                    if (difference > 0) {
                        return 1;
                    }

                    return -1;
                }
            }

            return -2;
        } catch (Exception e) {
            return -2;
        }
    }

    public static String firstNonEmpty(String... values) {
        int index = 0;

        while (index < values.length) {
            String value = values[index];
            if (!TextUtils.isEmpty(value)) {
                return value;
            }

            ++index;
        }

        return StringDecryptor.decrypt("");
    }

    public static void finishActivity(Activity activity) {
        if (activity != null) {
            if (!activity.isFinishing()) {
                activity.finish();
            }

        }
    }

    public static <T> T firstNonNull(T... values) {
        for (int index = 0; index < values.length; ++index) {
            T value = values[index];
            if (value != null) {
                return value;
            }
        }

        String message = StringDecryptor.decrypt("");
        throw new IllegalArgumentException(message);
    }

    public static boolean isMainThread() {
        Looper currentLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        return currentLooper == mainLooper;
    }

    public static void reportCurrentStack() {
        Throwable throwable = new Throwable();
        reportError(throwable);
    }

    public static void reportError(Throwable throwable) {
        String stackTrace = stackTraceToString(throwable);
        DownloadException exception = new DownloadException(1, stackTrace);
        AppRuntime.getNoopCallback().report(null, exception, 1);
    }

    private static String stackTraceToString(Throwable throwable) {
        if (throwable == null) {
            return null;
        } else {
            try {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                throwable.printStackTrace(printWriter);
                return stringWriter.toString();
            } catch (Exception e) {
                return null;
            }
        }
    }
}
