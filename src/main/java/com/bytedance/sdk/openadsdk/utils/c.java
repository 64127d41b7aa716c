package com.bytedance.sdk.openadsdk.utils;

/**
 * A place the device was last known at: a latitude, b longitude.
 */
public class c {
    public final float a;
    public final float b;

    c(float latitude, float longitude) {
        this.a = latitude;
        this.b = longitude;
    }
}
