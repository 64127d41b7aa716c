package com.bytedance.sdk.openadsdk.core.model;

/**
 * The state of an ad's material (video): status, type, check result, style and source.
 */
public class VideoInfo {
    private int status;
    private int materialType;
    private int checkStatus = 1;
    private boolean materialValid;
    private int materialStyle = 1;
    private int materialExtra;
    private int sourceState = -1;

    public VideoInfo(int status, int materialType, int checkStatus, boolean materialValid,
                     int materialStyle, int materialExtra, int sourceState) {
        this.status = status;
        this.materialType = materialType;
        this.checkStatus = checkStatus;
        this.materialValid = materialValid;
        this.materialStyle = materialStyle;
        this.materialExtra = materialExtra;
        this.sourceState = sourceState;
    }

    public int getStatus() {
        return status;
    }

    public int getMaterialType() {
        return materialType;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public boolean isMaterialValid() {
        return materialValid;
    }

    public int getMaterialStyle() {
        return materialStyle;
    }

    public int getMaterialExtra() {
        return materialExtra;
    }

    public int getSourceState() {
        return sourceState;
    }
}
