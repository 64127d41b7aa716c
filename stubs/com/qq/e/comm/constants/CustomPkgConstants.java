package com.qq.e.comm.constants;

/**
 * Stand-in for the second ad SDK's names of its own components and asset plugin (outside the program).
 * The SDK's activities and service are not rebuilt, so no class answers to these names.
 */
public class CustomPkgConstants {
    private static final String PACKAGE = "com.qq.e.ads";

    public static String getADActivityName() {
        return PACKAGE + ".ADActivity";
    }

    public static String getPortraitADActivityName() {
        return PACKAGE + ".PortraitADActivity";
    }

    public static String getLandscapeADActivityName() {
        return PACKAGE + ".LandscapeADActivity";
    }

    public static String getDownLoadServiceName() {
        return PACKAGE + ".DownloadService";
    }

    public static String getAssetPluginDir() {
        return "plugin";
    }

    public static String getAssetPluginName() {
        return "plugin.jar";
    }

    public static String getAssetPluginXorKey() {
        return null;
    }
}
