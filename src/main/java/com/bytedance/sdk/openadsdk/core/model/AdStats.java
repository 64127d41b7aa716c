/*
 * Holds per-ad counters, media URLs and sizes, and writes most of them to JSON. AdModel reads the
 * pause and replay counts for isDownloadRequired and isSubmitted, and embeds toJson's result in
 * its own JSON.
 */
package com.bytedance.sdk.openadsdk.core.model;

import com.calsator.download.StringDecryptor;

import org.json.JSONObject;

public class AdStats {


    private double ratio;
    private String videoUrl;
    private String coverUrl;
    private int clicks;
    private int impressions;

    public int getClicks() {
        return clicks;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }

    public int getImpressions() {
        return impressions;
    }

    public void setImpressions(int impressions) {
        this.impressions = impressions;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private long timestamp;

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    private String sessionId;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    private String landingUrl;

    public String getDspId() {
        return dspId;
    }

    public void setDspId(String dspId) {
        this.dspId = dspId;
    }

    private String dspId;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    private String region;

    /**
     * Writes twelve values under keys from StringDecryptor; null strings are omitted by org.json,
     * and any exception ends the build early, returning the fields written so far.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put(StringDecryptor.decrypt(""), getClicks());
            result.put(StringDecryptor.decrypt(""), getVideoUrl());
            result.put(StringDecryptor.decrypt(""), getImpressions());
            result.put(StringDecryptor.decrypt(""), getLandingUrl());
            result.put(StringDecryptor.decrypt(""), getRegion());
            result.put(StringDecryptor.decrypt(""), getSessionId());
            result.put(StringDecryptor.decrypt(""), getTimestamp());
            result.put(StringDecryptor.decrypt(""), getRatio());
            result.put(StringDecryptor.decrypt(""), getCoverUrl());
            result.put(StringDecryptor.decrypt(""), getDspId());
            result.put(StringDecryptor.decrypt(""), getPauseCount());
            result.put(StringDecryptor.decrypt(""), getReplayCount());
        } catch (Exception ex) {
            // Ignore
        }
        return result;
    }

    /**
     * AdModel treats a pause count of exactly 1 as meaning no download is required.
     */
    public int getPauseCount() {
        return pauseCount;
    }

    public void setPauseCount(int count) {
        pauseCount = count;
    }

    private int pauseCount = 0;

    /**
     * AdModel treats a replay count of exactly 1 as submitted.
     */
    public int getReplayCount() {
        return replayCount;
    }

    public void setReplayCount(int count) {
        replayCount = count;
    }

    private int replayCount = 0;

    /**
     * File hash, width and height are kept only in memory; toJson does not write them.
     */
    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    private String fileHash;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    private int width;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    private int height;
}
