package com.calsator.download;

public class Constants {
    public static String vivoID = StringDecryptor.decrypt("");
}
