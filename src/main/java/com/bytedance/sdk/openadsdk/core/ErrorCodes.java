package com.bytedance.sdk.openadsdk.core;

public class ErrorCodes {

    public static String getMessage(int code) {
        return "error " + code;
    }
}
