package com.bytedance.embedapplog;

/**
 * Hands out the device values that need the user's consent.
 */
public interface ISensitiveInfoProvider {
    String getMac();
}
