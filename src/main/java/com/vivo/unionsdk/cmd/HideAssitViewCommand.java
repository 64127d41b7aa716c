package com.vivo.unionsdk.cmd;

/**
 * Asks the client app to hide its assist view.
 */
public class HideAssitViewCommand extends BaseCommand {

    public void setCommandParams(long delay, String reason) {
        params.put("delay", String.valueOf(delay));
        params.put("reason", reason);
    }
}
