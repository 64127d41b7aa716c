package com.calsator.download;

/**
 * Told when the stored records are loaded.
 */
public interface ActionCallback {
    void onComplete();
}
