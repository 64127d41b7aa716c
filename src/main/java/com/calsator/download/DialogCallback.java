package com.calsator.download;

/**
 * Answer of a confirm dialog.
 */
public interface DialogCallback {
    void onAccept();

    void onReject();
}
