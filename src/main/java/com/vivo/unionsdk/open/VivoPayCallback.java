package com.vivo.unionsdk.open;

/**
 * The game's pay listener.
 */
public interface VivoPayCallback {

    void onVivoPayResult(int code, OrderResultInfo orderResultInfo);
}
