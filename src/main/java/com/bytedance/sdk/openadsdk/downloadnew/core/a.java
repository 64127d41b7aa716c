package com.bytedance.sdk.openadsdk.downloadnew.core;

/**
 * The app download behind an ad, as the click handlers use it: h() acts on a click (starts,
 * pauses or opens the download), e() says whether that started a download.
 */
public interface a {
    void h();

    boolean e();
}
