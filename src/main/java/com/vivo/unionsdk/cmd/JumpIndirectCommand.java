package com.vivo.unionsdk.cmd;

import com.vivo.unionsdk.open.VivoConstants;

/**
 * Asks the client app to open one of its pages (a jump type) for the game.
 */
public class JumpIndirectCommand extends BaseCommand {

    public void setParams(VivoConstants.JumpType jumpType) {
        params.put("jumpType", jumpType.name());
    }
}
