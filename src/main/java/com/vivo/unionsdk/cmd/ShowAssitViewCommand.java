package com.vivo.unionsdk.cmd;

/**
 * Asks the client app to show its assist view over the game.
 */
public class ShowAssitViewCommand extends BaseCommand {

    public void setCommandParams(int x, int y, boolean portrait, String reason) {
        params.put("x", String.valueOf(x));
        params.put("y", String.valueOf(y));
        params.put("portrait", String.valueOf(portrait));
        params.put("reason", reason);
    }
}
