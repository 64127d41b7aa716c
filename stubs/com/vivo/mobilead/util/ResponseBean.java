package com.vivo.mobilead.util;

/** Stand-in for the vivo ad SDK's load result record (outside the program). */
public class ResponseBean {
    private int mediaSource;
    private boolean success;
    private String id;
    private String reqId;
    private String token;
    private int[] showPriority;
    private int code;
    private String error;

    public ResponseBean setMediaSource(int mediaSource) {
        this.mediaSource = mediaSource;
        return this;
    }

    public ResponseBean setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public ResponseBean setId(String id) {
        this.id = id;
        return this;
    }

    public ResponseBean setReqId(String reqId) {
        this.reqId = reqId;
        return this;
    }

    public ResponseBean setToken(String token) {
        this.token = token;
        return this;
    }

    public ResponseBean setShowPriority(int[] showPriority) {
        this.showPriority = showPriority;
        return this;
    }

    public ResponseBean setCode(int code) {
        this.code = code;
        return this;
    }

    public ResponseBean setError(String error) {
        this.error = error;
        return this;
    }
}
