package com.calsator.download;

public interface StatusCallback {

    void onStatus(int status);

}
