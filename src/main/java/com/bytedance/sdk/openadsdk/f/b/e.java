package com.bytedance.sdk.openadsdk.f.b;

/**
 * Holds the SDK's one log-event sink.
 */
class e {
    private static final a sink = new c();

    static a c() {
        return sink;
    }
}
