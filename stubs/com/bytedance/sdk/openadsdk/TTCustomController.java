package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's public API type by which a host app limits what the SDK may use.
 * This app gives none of its own, so the SDK's defaults hold: everything is allowed.
 */
public class TTCustomController {

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean alist() {
        return true;
    }
}
