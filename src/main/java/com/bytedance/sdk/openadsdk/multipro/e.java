package com.bytedance.sdk.openadsdk.multipro;

/**
 * Where the SDK's provider (MultiProcessProvider, declared in the manifest) is reached.
 */
public class e {
    public static final String b = "content://com.calsator.download.adsdk.multipro/";
}
