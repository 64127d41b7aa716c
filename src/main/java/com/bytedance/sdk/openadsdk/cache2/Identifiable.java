package com.bytedance.sdk.openadsdk.cache2;

public interface Identifiable {
    String getId();
}
