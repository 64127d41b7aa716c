package com.bytedance.sdk.openadsdk.f.b;

/**
 * Where the SDK's log events go: a() loads what was kept, b() stops, a(event[, important]) queues one.
 */
public interface a {
    void a();

    void b();

    void a(com.bytedance.sdk.openadsdk.f.a.b event);

    void a(com.bytedance.sdk.openadsdk.f.a.b event, boolean isImportant);
}
