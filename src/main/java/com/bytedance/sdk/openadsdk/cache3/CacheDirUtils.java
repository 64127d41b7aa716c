package com.bytedance.sdk.openadsdk.cache3;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.calsator.download.StringDecoder;

import java.io.File;

public class CacheDirUtils {

    static Context appContext;

    public static void setAppContext(Context context) {
        if(context == null) throw new NullPointerException();
        appContext = context;
    }

    @Deprecated
    public static File getDefaultCacheDir() {
        return getCacheDir(appContext);
    }

    /**
     * 优先使用外部缓存目录，不可用时使用内部缓存目录
     */
    public static File getCacheDir(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if(cacheDir == null) {
            return context.getCacheDir();
        }else {
            return cacheDir;
        }
    }

    /**
     * 获取默认缓存目录下的固定子目录
     *
     * @return 存储状态检查通过时返回该目录，否则返回null
     */
    public static File getDefaultSubDir() {
        if (checkStorageState() && checkStorageStateStrict()) {
            File file = new File(getDefaultCacheDir(), StringDecoder.decode(""));
            ensureDirExists(file);
            return file;
        } else {
            return null;
        }
    }

    /**
     * 获取系统缓存目录的子文件夹
     *
     * @param fileDir
     *            系统文件夹，为null时取默认
     * @param folder
     *            自定义缓存地址
     * @return 存储状态检查通过时返回该目录，否则返回null
     */
    public static File getCacheSubDir(File fileDir, String folder) {
        if (checkStorageState() && checkStorageStateStrict() && !TextUtils.isEmpty(folder)) {
            File file = new File((fileDir == null) ? getDefaultCacheDir() : fileDir, folder);
            ensureDirExists(file);
            return file;
        } else {
            return null;
        }
    }

    public static void ensureDirExists(File dir) {
        if (!dir.exists())
            dir.mkdirs();
    }

    // 检查外部存储器的状态
    public static boolean checkStorageState() {
        boolean accepted;
        try {
            String state = Environment.getExternalStorageState();
            accepted = StringDecoder.decode("").equals(state)
                    || StringDecoder.decode("").equals(state);
        } catch (Exception e) {
            accepted = StorageStateChecker.getInstance().hasMatchingEntry();
        }
        return accepted;
    }

    public static boolean checkStorageStateStrict() {
        try {
            return StringDecoder.decode("").equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            return false;
        }
    }

}
