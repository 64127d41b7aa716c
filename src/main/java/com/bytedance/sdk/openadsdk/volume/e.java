package com.bytedance.sdk.openadsdk.volume;

/**
 * Told the new media volume when it changes.
 */
public interface e {
    void c(int volume);
}
