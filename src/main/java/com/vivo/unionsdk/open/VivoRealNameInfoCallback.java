package com.vivo.unionsdk.open;

/**
 * Answer to the real-name query.
 */
public interface VivoRealNameInfoCallback {

    void onGetRealNameInfoSucc(boolean verified, int age);

    void onGetRealNameInfoFailed();
}
