package com.vivo.unionsdk.open;

/**
 * Receives orders whose result was stored and not yet handled by the game.
 */
public interface OrderResultEventHandler {

    void process(OrderResultInfo orderResultInfo);
}
