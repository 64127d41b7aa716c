package com.vivo.mobilead.model;

/** Stand-in for the vivo ad SDK's ad request parameters (outside the program): the slot (position) id. */
public class BaseAdParams {
    private final String positionId;

    public BaseAdParams(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getSourceAppend() {
        return "";
    }
}
