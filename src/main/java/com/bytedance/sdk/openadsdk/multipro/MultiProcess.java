package com.bytedance.sdk.openadsdk.multipro;

/**
 * Whether the SDK shares its stores between processes (through its provider). This app runs the
 * SDK in one process only.
 */
public class MultiProcess {

    public static boolean isEnabled() {
        return false;
    }
}
