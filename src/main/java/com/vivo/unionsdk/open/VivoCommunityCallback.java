package com.vivo.unionsdk.open;

/**
 * Answer to the community query.
 */
public interface VivoCommunityCallback {

    void onCommunityResult(boolean success, String code, String message);
}
