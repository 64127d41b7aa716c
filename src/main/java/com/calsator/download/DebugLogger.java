package com.calsator.download;

public final class DebugLogger {

    public static void logBasic() {
        if (SdkContext.getConfig().initialized) {
            StringDecoder.decode("");
        }
    }

    public static void logDebugDetails() {
        if (SdkContext.getConfig().initialized) {
            StringDecoder.decode("");
            StringDecoder.decode("");
        }
    }

    public static void logDebugExtended() {
        if (SdkContext.getConfig().initialized) {
            StringDecoder.decode("");
            StringDecoder.decode("");
        }
    }



}
