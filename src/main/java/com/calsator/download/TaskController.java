package com.calsator.download;

import android.content.Context;

/**
 * 文件下载任务的操作
 */
public interface TaskController {
    /**
     * 设置任务监听器
     *
     * @param taskId 任务Id
     * @param listener 监听器
     */
    TaskController addListener(int taskId, TaskListener listener);

    /**
     * 设置上下文
     *
     * @param context 上下文
     */
    TaskController setContext(Context context);

    /**
     * 设置基本下载信息
     *
     * @param downloadInfo 下载信息
     */
    TaskController setTask(DownloadInfo downloadInfo);

    /**
     * 设置下载重试策略
     *
     * @param retryState 重试策略
     */
    TaskController setRetryConfig(RetryState retryState);

    /**
     * 设置下载信息提供器
     *
     * @param infoProvider 下载信息提供器
     */
    TaskController setNetConfig(DownloadInfoProvider infoProvider);

    /**
     * 开始下载任务
     */
    void start();

    /**
     * 修改当前下载位置
     *
     * @param position 位置偏移量
     */
    void loadById(long position);

    /**
     * 判断是否有指定Id的任务监听器
     *
     * @param taskId 任务Id
     * @return true-有，false-没有
     */
    boolean removeListener(int taskId);

    /**
     * 停止当前任务
     */
    void stop();

    /**
     * 任务是否运行中
     *
     * @return true-在运行，false-没有运行
     */
    boolean isRunning();

    /**
     * 获取当前偏移量
     *
     * @return 偏移量
     */
    long getPosition();

    /**
     * 重置任务
     */
    void reset();
}
