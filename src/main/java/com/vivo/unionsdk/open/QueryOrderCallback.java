package com.vivo.unionsdk.open;

/**
 * Answer to an order query: the order status value and the order.
 */
public interface QueryOrderCallback {

    void onResult(int status, OrderResultInfo orderResultInfo);
}
