package com.qq.e.comm.util;

/** Stand-in for the second ad SDK's error (outside the program); nothing reads it, so it keeps nothing. */
public class AdError {
    public AdError(int errorCode, String errorMsg) {
    }
}
