package com.vivo.unionsdk.cmd;

/**
 * Gives the client app the channel of the game's APK.
 */
public class SendChannelInfoCommand extends BaseCommand {

    public void setParams(String channel) {
        params.put("channel", channel);
    }
}
