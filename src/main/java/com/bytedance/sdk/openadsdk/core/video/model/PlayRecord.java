package com.bytedance.sdk.openadsdk.core.video.model;

/**
 * What a player is asked to play: the URL, the file's hash, the ad slot and the player kind.
 */
public class PlayRecord {
    public String url;
    public String fileHash;
    public String slotId;
    public int playerType;
}
