package com.vivo.unionsdk.cmd;

/**
 * Tells the client app that the game started, with the device uuid.
 */
public class ClientLaunchCommand extends BaseCommand {

    public void setParams(String uuid) {
        params.put("uuid", uuid);
    }
}
