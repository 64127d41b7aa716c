package com.vivo.unionsdk.cmd;

/**
 * Logs the game in at the client app.
 */
public class ClientLoginCommand extends BaseCommand {

    public void setCommandParams(String loginParams, boolean silent) {
        params.put("loginParams", loginParams);
        params.put("silent", String.valueOf(silent));
    }
}
