package com.calsator.download;

public class Constants {
    // The game's ids with the account and ad services are not in the tree: they are settings
    // (system properties), empty unless the host gives them.
    public static String vivoID = System.getProperty("vivo.app.id", "");
    public static String bannerID = System.getProperty("vivo.banner.id", "");
    public static String interstitialID = System.getProperty("vivo.interstitial.id", "");
    public static String videoID = System.getProperty("vivo.video.id", "");
}
