package com.calsator.download;

public interface RetryState {

    int getRetryCount();

    int getMaxRetries();

    boolean isRunning();

    boolean isFinished();
}
