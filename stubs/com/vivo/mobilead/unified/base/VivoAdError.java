package com.vivo.mobilead.unified.base;

/** Stand-in for the vivo ad SDK's unified-ad error (outside the program). */
public class VivoAdError {
    private final int code;
    private final String msg;

    public VivoAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "VivoAdError{" + code + ", " + msg + "}";
    }
}
