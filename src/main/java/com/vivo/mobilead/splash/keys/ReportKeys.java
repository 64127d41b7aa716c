/*
 * Holds the four top-level field names of the splash report JSON, each computed once at class
 * initialization.
 */
package com.vivo.mobilead.splash.keys;

import com.calsator.download.StringDecryptor;

/**
 * @Description : 开屏广告上报keys
 */
public class ReportKeys {

    public static String keyAction = StringDecryptor.decrypt("");
    public static String keyDevice = StringDecryptor.decrypt("");
    public static String keyTime = StringDecryptor.decrypt("");
    public static String keyExtra = StringDecryptor.decrypt("");
}
