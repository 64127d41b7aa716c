package com.bytedance.sdk.openadsdk.core.model;

/**
 * The ad's privacy links: the policy page, the permission page and the kind of permission.
 */
public class PrivacyInfo {
    private final String policyUrl;
    private final String permissionUrl;
    private final int permissionType;

    public PrivacyInfo(String policyUrl, String permissionUrl, int permissionType) {
        this.policyUrl = policyUrl;
        this.permissionUrl = permissionUrl;
        this.permissionType = permissionType;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public String getPermissionUrl() {
        return permissionUrl;
    }

    public int getPermissionType() {
        return permissionType;
    }
}
