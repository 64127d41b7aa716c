package com.calsator.download;

/**
 * 下载状态码工具类
*/
public final class StatusCodes {

    /**
     * 状态码为负数，但排除 -2 和 -5
     *
     * @param statusCode 状态码
     * @return 是否失败
     */
    public static boolean isFailure(int statusCode) {
        return statusCode < 0
                && statusCode != -2
                && statusCode != -5;
    }

    /**
     * 状态码为正数，但排除 7 和 8
     *
     * @param statusCode 状态码
     * @return 是否可恢复
     */
    public static boolean isRecoverable(int statusCode) {
        return statusCode > 0
                && statusCode != 7
                && statusCode != 8;
    }

    /**
     * 状态码为 2、-3、-1、-4 或 -2
     *
     * @param statusCode 状态码
     * @return 是否为中止原因
     */
    public static boolean isAbortReason(int statusCode) {
        return statusCode == 2
                || statusCode == -3
                || statusCode == -1
                || statusCode == -4
                || statusCode == -2;
    }

    /**
     * 状态码为 -3、-1 或 -4
     *
     * @param statusCode 状态码
     * @return 是否网络失败
     */
    public static boolean isNetworkFailure(int statusCode) {
        return statusCode == -3
                || statusCode == -1
                || statusCode == -4;
    }

    /**
     * 状态码为 -3、-1、-4、-2、5、7 或 8
     *
     * @param statusCode 状态码
     * @return 是否终止状态
     */
    public static boolean isTerminal(int statusCode) {
        return isNetworkFailure(statusCode)
                || statusCode == -2
                || statusCode == 5
                || statusCode == 7
                || statusCode == 8;
    }

    /**
     * 状态码为 -1 或 -7
     *
     * @param statusCode 状态码
     * @return 是否已取消或已删除
     */
    public static boolean isMissingOrCanceled(int statusCode) {
        return statusCode == -1
                || statusCode == -7;
    }
}
