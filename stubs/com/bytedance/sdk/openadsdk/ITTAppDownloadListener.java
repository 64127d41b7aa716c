package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's cross-process download listener (an AIDL type of its binder
 * service, which this app does not run).
 */
public interface ITTAppDownloadListener {
}
