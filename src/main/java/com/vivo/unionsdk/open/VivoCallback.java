package com.vivo.unionsdk.open;

/**
 * Answer to a generic request of the game.
 */
public interface VivoCallback {

    void onCallbackResult(String key, String code, String data);
}
