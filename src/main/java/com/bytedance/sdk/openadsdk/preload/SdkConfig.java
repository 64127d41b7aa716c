package com.bytedance.sdk.openadsdk.preload;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bytedance.sdk.openadsdk.database.SqlCacheStore;
import com.bytedance.sdk.openadsdk.filecache.FileCache;
import com.bytedance.sdk.openadsdk.filecache.ProxyCacheConfig;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.calsator.download.StringDecoder;

import java.util.Set;

/**
 * 预加载配置
 * 注意，视频和文件缓存是分开的，开启预加载前必须调用 init 设置文件缓存
 */
public class SdkConfig {

    public static final boolean isDebug = LogUtils.isDebugEnabled();

    @SuppressLint("StaticFieldLeak")
    private static volatile Context appContext;
    private static volatile SqlCacheStore cacheHelper;
    static volatile boolean enabled = true;
    static volatile boolean paused;
    static volatile int logLevel = 0;
    static volatile ProxyCacheConfig videoCache;
    static volatile FileCache fileCache;

    /**
     * 预加载模式，取值 3、2、1，由 PreloadManager 按该值处理新的和正在执行的预加载任务
     */
    public static volatile int mode = 3;

    /**
     * 设置 SDK 是否是生效
     */
    public static void setEnabled(boolean enabled) {
        SdkConfig.enabled = enabled;
    }

    /**
     * 设置是否暂停
     */
    public static void setPaused(boolean paused) {
        SdkConfig.paused = paused;
    }

    public static volatile Integer hostRounds;

    public static void setLogLevel(int level) {
        SdkConfig.logLevel = level;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static volatile boolean enableCache;

    public static void init(FileCache fileCache, Context context) {
        if (fileCache == null || context == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        SdkConfig.appContext = context.getApplicationContext();
        if (SdkConfig.fileCache != null) {
            return;
        }
        ProxyCacheConfig video = videoCache;
        if (video != null && video.cacheDir.getAbsolutePath()
                .equals(fileCache.cacheDir.getAbsolutePath())) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        SdkConfig.fileCache = fileCache;
        cacheHelper = SqlCacheStore.getInstance(context);
        fileCache.addListener(new FileCache.EvictionListener() {

            @Override
            public final void onFileCreated(String fileName) {
                if (isDebug) {
                    // 调试信息：仅解码，不输出
                    StringDecoder.decode("");
                    new StringBuilder().append(StringDecoder.decode("")).append(fileName);
                }
            }

            @Override
            public final void onFilesEvicted(Set<String> keySet) {
                cacheHelper.removeByKeys(keySet, 0);
                if (isDebug) {
                    StringDecoder.decode("");
                    new StringBuilder().append(StringDecoder.decode("")).append(keySet);
                }
            }
        });
        LocalProxyServer localProxyServer = LocalProxyServer.getInstance();
        localProxyServer.setLocalHandler(fileCache);
        localProxyServer.setListener(cacheHelper);
        PreloadManager preloadManager = PreloadManager.getInstance();
        preloadManager.setFileCache(fileCache);
        preloadManager.setLoader(cacheHelper);
    }

    public static FileCache getFileCache() {
        return fileCache;
    }

    public static ProxyCacheConfig getVideoCache() {
        return videoCache;
    }

}
