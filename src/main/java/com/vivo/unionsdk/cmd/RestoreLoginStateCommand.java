package com.vivo.unionsdk.cmd;

import com.vivo.sdkplugin.data.PushMessage;

/**
 * Gives the client app the cached login of the game (and its parent login).
 */
public class RestoreLoginStateCommand extends BaseCommand {

    public void setCommandPrams(PushMessage message) {
        params.put("login", message.toMap());
    }

    public void addParentParam(PushMessage parent) {
        params.put("parent", parent.toMap());
    }
}
