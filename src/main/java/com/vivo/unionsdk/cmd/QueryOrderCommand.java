package com.vivo.unionsdk.cmd;

import java.util.Map;

/**
 * Asks the client app for the state of an order.
 */
public class QueryOrderCommand extends BaseCommand {

    public void setCommandParams(Map order) {
        params.putAll(order);
    }
}
