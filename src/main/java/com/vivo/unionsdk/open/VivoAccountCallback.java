package com.vivo.unionsdk.open;

/**
 * The game's account listener: login, logout, cancelled login.
 */
public interface VivoAccountCallback {

    void onVivoAccountLogin(String name, String openId, String authToken);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
