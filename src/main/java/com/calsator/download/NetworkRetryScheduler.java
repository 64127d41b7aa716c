package com.calsator.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.exception.RangeMismatchException;
import com.ss.android.socialbase.downloader.model.DownloadRecord;
import com.ss.android.socialbase.downloader.impls.RetryJobSchedulerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 网络恢复自动重试调度器
 * <p>
 * 统一管理下载任务的自动重试，支持普通 Handler 重试和 JobScheduler 重试两种模式。
 * <p>
 * 触发时机：
 * - 网络可用
 * - 应用前后台切换
 */
public class NetworkRetryScheduler implements Handler.Callback, ForegroundMonitor.Listener {

    // ── 1. 静态常量 ──────────────────────────────────────────────

    private static volatile NetworkRetryScheduler instance;

    // 延迟 2 秒再执行批量重试检查
    private static final long NETWORK_RECOVERY_DELAY = 2000;
    // 重试检查去重间隔（ms），20 秒内不重复处理
    private static final long NETWORK_RECOVERY_MIN_INTERVAL = 20000;

    // 批量重试检查消息的 what
    private static final int RETRY_MODE_SINGLE = 0;

    // ── 2. 实例 / 原始字段 ───────────────────────────────────────

    // 是否启用自动重试（仅在下载进程中启用）
    private final boolean retryEnabled;
    final Context context;
    // 主线程 Handler，用于调度延迟重试消息
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    // 记录每个下载任务的重试状态（key=downloadId, value=RetryRecord）
    final SparseArray<RetryRecord> retryRecords = new SparseArray<>();
    int pendingCount = 0; // 有多少下载任务需要重试

    private long lastRetryTime;  // 上次执行重试检查的时间戳（ms），用于去重

    private ConnectivityManager connectivityManager; // 懒初始化，监控网络状态

    private NetworkRetryScheduler() {
        this.context = AppContext.getContext();

        // 检查是否启用网络恢复自动重试（通过设置开关控制）
        SettingsStore globalSettings = SettingsStore.empty();
        int enableRetry = globalSettings.getInt(StringDecoder.decode(""), 0);
        
        if (enableRetry == 1) {
            // 注册网络状态监听，网络可用时自动触发重试（仅 Android 5.0+）
            AppContext.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            connectivityManager = (ConnectivityManager) context.getApplicationContext()
                                    .getSystemService(StringDecoder.decode(""));
                            connectivityManager.registerNetworkCallback(
                                    new NetworkRequest.Builder().build(),
                                    new ConnectivityManager.NetworkCallback() {
                                        @Override
                                        public void onAvailable(Network network) {
                                            DebugLog.info(StringDecoder.decode(""), StringDecoder.decode(""));
                                            scheduleRetryCheck(1, true);
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // 下载进程才启用自动重试
        this.retryEnabled = StorageUtil.isDownloaderProcess();
        ForegroundMonitor.getInstance().addListener(this);
    }

    public static NetworkRetryScheduler getInstance() {
        if (instance == null) {
            synchronized (NetworkRetryScheduler.class) {
                if (instance == null) {
                    instance = new NetworkRetryScheduler();
                }
            }
        }
        return instance;
    }

    // ── 3. 公共方法 ─────────────────────────────────────────────

    /**
     * 判断任务是否需要加入自动重试，需要时调度重试
     */
    public final void onDownloadError(final DownloadRecord task) {
        if (task == null) return;
        
        boolean shouldRetry = StringDecoder.decode("").contains(task.mimeType);
        if (!shouldRetry) return;
        
        boolean wifiOnly = task.onlyWifi;
        int netType = getNetworkType();
        scheduleRetry(task, wifiOnly, netType);
    }

    /**
     * 调度重试
     */
    final void scheduleRetry(DownloadRecord task, boolean wifiOnly, int networkType) {
        DownloadException error = task.lastError;
        if (error == null) return;

        // 获取或创建该任务的重试记录
        RetryRecord record = getRetryRecord(task.getId());

        // 检查总重试次数
        if (record.retryCount >= record.maxRetryCount) {
            DebugLog.warn(StringDecoder.decode(""), 
                    StringDecoder.decode("") + record.taskId + 
                StringDecoder.decode("") + record.retryCount + 
                            StringDecoder.decode("") + record.maxRetryCount);
            return;
        }

        int errorCode = error.code;
        
        // 检查错误码
        if (!StorageUtil.isRetryableIoError(error) && !StorageUtil.isRetryableError(error)) {
            if (!matchesErrorCode(record, errorCode)) {
                return;
            }

            DebugLog.log(StringDecoder.decode(""), 
                    StringDecoder.decode("") + record.taskId + 
                    StringDecoder.decode("") + errorCode);
        }

        // 保存 wifiOnly 到 record
        record.isForced = wifiOnly;

        // 增加等待重试的任务计数
        synchronized (retryRecords) {
            if (!record.isScheduled) {
                record.isScheduled = true;
                pendingCount++;
            }
        }

        int delay = record.currentDelay;

        DebugLog.log(StringDecoder.decode(""),
                StringDecoder.decode("") + record.taskId + 
                StringDecoder.decode("") + delay + 
                            StringDecoder.decode("") + pendingCount);

        // 使用 JobScheduler 或普通 Handler 执行重试
        if (record.useJobScheduler) {
            // 网络全断开时重置基准延迟
            if (networkType == 0) {
                record.resetDelay();
            }
            
            // JobScheduler 模式：使用原始的 wifiOnly 参数
            RetryJobSchedulerService.scheduleJob(task, delay, wifiOnly, networkType);

            if (retryEnabled) {
                record.setLastRetryTime(System.currentTimeMillis());
                // 递增重试计数
                record.incrementRetryCount();
                // 递增延迟时间
                record.increaseDelay();
            }

        } else {
            // Handler 模式：wifiOnly 时不设置定时器，等待重试检查触发
            if (wifiOnly) {
                return;
            }

            // 普通模式：直接发送延迟消息
            // 先移除该任务之前的重试消息
            handler.removeMessages(task.getId());
            // 发送新的重试消息（use downloadId as what）
            handler.sendEmptyMessageDelayed(task.getId(), delay);
        }
    }

    /**
     * 统一处理 Handler 消息
     * what == 0: 触发任务的重试检查，arg1 = networkType, arg2 = bypassTimeWindow (1=true, 0=false)
     * what != 0: 单个任务的延迟重试，what = taskId
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            final int networkType = msg.arg1;
            final boolean bypassTimeWindow = msg.arg2 == 1;
            AppContext.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 快速检查：如果没有正在重试的任务，直接返回
                        if (pendingCount <= 0) {
                            return;
                        }
                        
                        // 获取当前网络类型，断开连接时跳过
                        int currentNetworkType = getNetworkType();
                        if (currentNetworkType == 0) {
                            return;
                        }
                        
                        DebugLog.log(StringDecoder.decode(""), StringDecoder.decode("") + pendingCount);
                        
                        // 获取当前时间
                        final long currentTime = System.currentTimeMillis();
                        
                        final List<RetryRecord> tasksToRetry = new ArrayList<RetryRecord>();
                        
                        synchronized (retryRecords) {
                            for (int i = 0; i < retryRecords.size(); i++) {
                                final RetryRecord record = retryRecords.valueAt(i);
                                
                                if (record == null) {
                                    continue;
                                }
                                
                                boolean shouldRetry;
                                if (!record.isScheduled) {
                                    DebugLog.log(StringDecoder.decode(""),
                                            StringDecoder.decode(""));
                                    shouldRetry = false;
                                } else {
                                    shouldRetry =
                                            record.minNetworkType >= networkType &&
                                            record.retryCount < record.maxRetryCount &&
                                            (!record.isForced || currentNetworkType == 2) &&
                                            // 去重逻辑：bypassTimeWindow 时绕过时间间隔限制
                                            (bypassTimeWindow || currentTime - record.lastRetryTime >= record.initialDelay);
                                }
                                
                                if (shouldRetry) {
                                    if(bypassTimeWindow){
                                        record.resetDelay();
                                    }
                                    tasksToRetry.add(record);
                                }
                            }
                        }
                        
                        if (tasksToRetry.size() > 0) {
                            for (RetryRecord record : tasksToRetry) {
                                performRetry(record.taskId, currentNetworkType,false);
                            }
                        }
                    } catch (Exception e) {
                        // 捕获异常，避免线程池崩溃
                    }
                }
            });
        } else {
            DebugLog.log(StringDecoder.decode(""), StringDecoder.decode("") + msg.what);
            onRetryMessage(msg.what);
        }
        return true;
    }

    /**
     * 触发重试检查
     */
    public void scheduleRetryCheck(int networkType, boolean bypassTimeWindow) {
        // 快速检查：如果没有正在重试的任务，直接返回
        if (pendingCount <= 0) {
            return;
        }
        
        // 去重：避免在短时间内多次触发
        long currentTime = System.currentTimeMillis();
        synchronized (this) {

            if (!bypassTimeWindow && currentTime - lastRetryTime < NETWORK_RECOVERY_MIN_INTERVAL) {
                return;
            }
            lastRetryTime = currentTime;
        }

        DebugLog.log(StringDecoder.decode(""),
                        StringDecoder.decode("")
                        + networkType + StringDecoder.decode("") + bypassTimeWindow + StringDecoder.decode(""));
        
        if (bypassTimeWindow) {
            handler.removeMessages(RETRY_MODE_SINGLE);
        }

        // 发送延迟消息，延迟 2000ms 再检查
        Message message = Message.obtain();
        message.what = RETRY_MODE_SINGLE;
        message.arg1 = networkType;
        message.arg2 = bypassTimeWindow ? 1 : 0;
        handler.sendMessageDelayed(message, NETWORK_RECOVERY_DELAY);
    }

    /**
     * 统一处理重试
     */
    public void onRetryMessage(final int taskId) {
        AppContext.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 再次检查网络状态
                    int currentNetworkType = getNetworkType();
                    
                    // 执行重试
                    performRetry(taskId, currentNetworkType, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 检查指定的错误码是否匹配
     */
    private static boolean matchesErrorCode(RetryRecord record, int errorCode) {
        if (record.errorCodes == null || record.errorCodes.length == 0) {
            return false;
        }
        for (int code : record.errorCodes) {
            if (code == errorCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取或创建重试记录
     */
    private RetryRecord getRetryRecord(int downloadId) {
        RetryRecord record;
        synchronized (retryRecords) {
            record = retryRecords.get(downloadId);
            if (record == null) {
                // 从 SettingsStore 读取配置
                SettingsStore settings = SettingsStore.get(downloadId);
                int networkType = settings.getInt(StringDecoder.decode(""), 0);
                
                // 获取 retry 子对象
                org.json.JSONObject retryConfig = settings.getJSONObject(StringDecoder.decode(""));
                
                // 从 retry 配置对象读取参数
                int retryCount = 60;
                int initialRetryDelay = 60;
                int retryDelayIncrement = 60;
                boolean useJobScheduler = false;
                int[] errorCodes = null;
                
                if (retryConfig != null) {
                    retryCount = retryConfig.optInt(StringDecoder.decode(""), 60);
                    initialRetryDelay = retryConfig.optInt(StringDecoder.decode(""), 60);
                    retryDelayIncrement = retryConfig.optInt(StringDecoder.decode(""), 60);
                    
                    // 只有 Android 5.0+ 才启用 JobScheduler
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        useJobScheduler = retryConfig.optInt(StringDecoder.decode(""), 0) == 1;
                    }
                    
                    // 解析错误码
                    String errorCodeStr = retryConfig.optString(StringDecoder.decode(""));
                    errorCodes = parseErrorCodes(errorCodeStr);
                }
                
                record = new RetryRecord(downloadId, networkType, retryCount, 
                        initialRetryDelay * 1000, retryDelayIncrement * 1000, useJobScheduler, errorCodes);
            }
            retryRecords.put(downloadId, record);
        }
        return record;
    }

    // ── 7. 内部类 ──────────────────────────────────────────────

    /**
     * 重试记录
     */
    final static class RetryRecord {
        final int taskId;
        final int minNetworkType;
        final int maxRetryCount;
        final int initialDelay;
        final int delayIncrement;
        final boolean useJobScheduler;
        final int[] errorCodes;
        int retryCount;
        int currentDelay;
        boolean isForced;
        boolean isScheduled;
        long lastRetryTime;

        RetryRecord(int taskId, int minNetworkType, int maxRetryCount, int initialDelay, int delayIncrement, boolean useJobScheduler, int[] errorCodes) {
            // 延迟最小为 20 秒
            if (initialDelay < 20000) {
                initialDelay = 20000;
            }
            if (delayIncrement < 20000) {
                delayIncrement = 20000;
            }
            this.taskId = taskId;
            this.minNetworkType = minNetworkType;
            this.maxRetryCount = maxRetryCount;
            this.initialDelay = initialDelay;
            this.delayIncrement = delayIncrement;
            this.useJobScheduler = useJobScheduler;
            this.errorCodes = errorCodes;
            this.retryCount = 0;
            this.currentDelay = initialDelay;
        }

        synchronized void increaseDelay() {
            currentDelay += delayIncrement; // 线性增加延迟
        }
        
        void resetDelay() {
            currentDelay = initialDelay;
        }
        
        synchronized void incrementRetryCount() {
            retryCount++;
        }

        synchronized void setLastRetryTime(long lastRetryTime) {
            this.lastRetryTime = lastRetryTime;
        }
    }

    // ── 9. 网络检测 ─────────────────────────────────────────────

    /**
     * 获取当前网络类型
     * 2 = WiFi, 1 = Mobile, 0 = No Network
     */
    final int getNetworkType() {
        try {
            // 懒初始化 ConnectivityManager
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(StringDecoder.decode(""));
            }
            
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 2; // WIFI
                }
                return 1; // Mobile
            }
        } catch (Exception e) {
            // Ignore
        }
        return 0; // No network
    }

    // ── 4. 回调方法 ─────────────────────────────────────────────

    @Override
    public void onForeground() {
        scheduleRetryCheck(4, false);
    }

    @Override
    public void onBackground() {
        scheduleRetryCheck(3, false);
    }

    public void onNetworkEvent() {
        scheduleRetryCheck(2, false);
    }

    // ── 5. Private 核心逻辑 ─────────────────────────────────────

    /**
     * 检查存储空间是否足够
     * @return true=空间充足或忽略检查, false=空间不足
     */
    private static boolean checkStorage(DownloadRecord task, DownloadException error) {
        long availableSpace;
        try {
            availableSpace = StorageUtil.getAvailableSpace(task.getTempDir());
        } catch (DownloadException ex) {
            ex.printStackTrace();
            availableSpace = 0L;
        }

        // 所需空间：错误为 e 类型时使用其记录的大小，否则使用剩余未下载的字节数
        long requiredSpace = (error instanceof RangeMismatchException)
                ? ((RangeMismatchException) error).rangeEnd
                : task.totalBytes - task.getCurrentBytes();

        if (availableSpace >= requiredSpace) {
            return true;
        }

        // 空间不足，检查是否允许忽略
        SettingsStore settings = SettingsStore.get(task.getId());
        int skipCheck = settings.getInt(StringDecoder.decode(""), 0); // 默认强制检查存储空间
        
        if (skipCheck != 1) {
            return false;
        }

        // 可释放空间 = 可用空间 - 保留空间（MB 转字节）
        if (availableSpace > 0) {
            int reserveMB = settings.getInt(StringDecoder.decode(""), 100); // 默认预留 100MB 空间
            if (reserveMB > 0) {
                long releasableSpace = availableSpace - ((long) reserveMB * 1024 * 1024);
                
                DebugLog.log(StringDecoder.decode(""),
                        StringDecoder.decode("") +
                                InstallHelper.formatSize(availableSpace) + 
                        StringDecoder.decode("") + reserveMB + 
                                StringDecoder.decode("") + InstallHelper.formatSize(releasableSpace) +
                                StringDecoder.decode(""));
                
                if (releasableSpace <= 0) {
                    // 即使可以忽略空间检测，但保留空间后已无空间可用，不允许继续调度
                    DebugLog.warn(StringDecoder.decode(""),
                            StringDecoder.decode(""));
                    return false;
                }
            }
        } else {
            // 无法获取可用空间时，需显式开启对应开关
            int allowUnknown = settings.getInt(StringDecoder.decode(""), 0); // 默认禁止在无法读取存储空间信息时静默跳过空间检测
            if (allowUnknown != 1) {
                return false;
            }
        }

        return true;
    }

    /**
     * 执行实际的重试（唤醒下载器）
     * @param isImmediateTrigger 是否由单个任务的延迟消息触发，为 true 时递增重试延迟
     */
    private void performRetry(int downloadId, int networkType, boolean isImmediateTrigger) {
        if (context == null) {
            return;
        }
        // 检查是否仍在重试列表
        // 使用 synchronized 确保线程安全，避免重复执行
        RetryRecord record;
        synchronized (retryRecords) {
            record = retryRecords.get(downloadId);
            if (record == null) {
                // 重试记录已被移除
                return;
            }
            
            // 取消调度状态
            if (record.isScheduled) {
                record.isScheduled = false;
                pendingCount--;
                if (pendingCount < 0) pendingCount = 0;
            }
        }
        
        DebugLog.log(StringDecoder.decode(""),
                StringDecoder.decode("") + downloadId +
                        StringDecoder.decode("") + record.retryCount + StringDecoder.decode("") + pendingCount);
        
        // 获取任务信息
        DownloadManager2.getInstance(context);
        DownloadRecord task = DownloadManager2.getTaskInfo(downloadId);
        if (task == null) {
            // 任务不存在，移除
            removeRetryRecord(downloadId);

            return;
        }

        // 检查任务状态
        int statusCode = task.getStoredStatus();
        
        // 状态为 -3 / -4 时移除重试
        if (statusCode == -3 || statusCode == -4) {
            removeRetryRecord(downloadId);
            return;
        }

        // 状态为 -5 时交给任务列表处理，并移除重试
        if (statusCode == -5) {
            DownloadTaskList taskList = AppContext.getTaskList();
            if (taskList != null) {
                taskList.onTasksChanged(Collections.singletonList(task));
            }
            removeRetryRecord(downloadId);
            return;
        }

        // 仅处理状态为 -1 的任务
        if (statusCode == -1) {
            boolean shouldRetry = true;

            // 无网络时：普通模式直接跳过，JobScheduler 模式不启动下载，只重新调度
            if (networkType == 0) {
                if (!record.useJobScheduler) {
                    scheduleRetry(task, task.onlyWifi, networkType);
                    return;
                }
                shouldRetry = false;
            }

            // 对于可重试的 IO 错误，先检查存储空间
            DownloadException lastError = task.lastError;
            if (shouldRetry && StorageUtil.isRetryableIoError(lastError)) {
                shouldRetry = checkStorage(task, lastError);
            }

            if (shouldRetry || !(record.useJobScheduler && retryEnabled)) {
                record.incrementRetryCount();
            }

            // 如果需要重试，启动下载
            if (shouldRetry) {
                DebugLog.log(StringDecoder.decode(""),
                        StringDecoder.decode("")
                                + record.taskId);
                // 更新重试时间（使用系统时间，而不是网络事件触发的时间）
                record.setLastRetryTime(System.currentTimeMillis());
                
                if(isImmediateTrigger){
                    record.increaseDelay();
                }

                // 记录重试次数到任务的附加 JSON
                {
                    int currentRetryCount = record.retryCount;
                    task.ensureSettingsJson();
                    try {
                        task.settingsJson.put(StringDecoder.decode(""), currentRetryCount);
                    } catch (Exception ex) {
                    }
                }

                // 任务状态为 -1 时重新启动下载
                if (task.getStatus() == -1) {
                    DownloadManager2.getInstance(context);
                    DownloadManager2.retryTask(task.getId());
                }
            } else {
                // 不需要重试，增加延迟并重新注册重试任务
                if(isImmediateTrigger){
                    record.increaseDelay();
                }
                // 重新注册到重试任务列表，而不是直接移除
                scheduleRetry(task, task.onlyWifi, networkType);
            }
        }
    }

    // ── 8. 工具方法 ─────────────────────────────────────────────

    /**
     * 移除重试记录
     */
    final void removeRetryRecord(int downloadId) {
        synchronized (retryRecords) {
            retryRecords.remove(downloadId);
        }
    }

    /**
     * 解析错误码字符串
     * @param errorCodeStr 错误码字符串
     * @return 错误码数组，null、空字符串或解析失败时返回 null
     */
    private static int[] parseErrorCodes(String errorCodeStr) {
        if (TextUtils.isEmpty(errorCodeStr)) {
            return null;
        }
        try {
            String[] parts = errorCodeStr.split(StringDecoder.decode(""));
            if (parts.length <= 0) {
                return null;
            }
            int[] errorCodes = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                errorCodes[i] = Integer.parseInt(parts[i]);
            }
            return errorCodes;
        } catch (Throwable e) {
            return null;
        }
    }

}
