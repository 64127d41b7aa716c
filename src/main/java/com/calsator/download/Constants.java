package com.calsator.download;

public class Constants {
    public static String vivoID = StringDecryptor.decrypt("");

    // The slot ids of the banner, the interstitial and the reward video are not in the tree.
    public static String bannerID = "";
    public static String interstitialID = "";
    public static String videoID = "";
}
