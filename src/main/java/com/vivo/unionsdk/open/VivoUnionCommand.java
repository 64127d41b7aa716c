package com.vivo.unionsdk.open;

import com.vivo.unionsdk.cmd.BaseCommand;

/**
 * A generic request of the game to the client app; the answer comes back under its key.
 */
public class VivoUnionCommand extends BaseCommand {

    public void setCommandParams(String key, String data) {
        params.put("key", key);
        params.put("data", data);
    }
}
