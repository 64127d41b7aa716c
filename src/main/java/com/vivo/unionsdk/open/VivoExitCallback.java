package com.vivo.unionsdk.open;

/**
 * The game's exit listener: the player confirmed or cancelled the exit.
 */
public interface VivoExitCallback {

    void onExitConfirm();

    void onExitCancel();
}
