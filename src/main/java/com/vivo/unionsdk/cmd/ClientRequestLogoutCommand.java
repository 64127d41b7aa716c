package com.vivo.unionsdk.cmd;

/**
 * Asks the client app to log the game out.
 */
public class ClientRequestLogoutCommand extends BaseCommand {

    public void setCommandParams(int reasonCode) {
        params.put("reason", String.valueOf(reasonCode));
    }
}
