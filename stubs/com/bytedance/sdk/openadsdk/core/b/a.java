package com.bytedance.sdk.openadsdk.core.b;

/**
 * Stand-in for the ad SDK core's state that its provider reports to other processes (which
 * ad slots the ad server has limited, whether the SDK is limited, and the limit's text). No ad
 * server runs here, so nothing is limited.
 */
public class a {
    private static final a instance = new a();

    public static a a() {
        return instance;
    }

    public boolean a(String slot) {
        return false;
    }

    public boolean b() {
        return false;
    }

    public String c() {
        return null;
    }
}
