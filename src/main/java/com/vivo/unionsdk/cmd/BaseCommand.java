package com.vivo.unionsdk.cmd;

import java.util.HashMap;

/**
 * A command of the account/pay layer to its client app: a name and its parameters.
 */
public class BaseCommand {
    protected final HashMap params = new HashMap();

    public HashMap getParams() {
        return params;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + params;
    }
}
