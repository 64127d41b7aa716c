package com.vivo.unionsdk.manager;

import com.vivo.unionsdk.open.OrderResultInfo;

class OrderResultTask implements Runnable {
    final UnionSdkManager owner;
    final OrderResultInfo orderResultInfo;

    OrderResultTask(UnionSdkManager owner, OrderResultInfo orderResultInfo) {
        this.owner = owner;
        this.orderResultInfo = orderResultInfo;
    }

    @Override
    public void run() {
        owner.orderManager.handleOrderResult(orderResultInfo);
    }
}
