package com.vivo.unionsdk.manager;

import com.vivo.unionsdk.open.QueryOrderCallback;
import com.vivo.unionsdk.open.VivoQueryOrderInfo;

class QueryOrderTask implements Runnable {
    final UnionSdkManager owner;
    final VivoQueryOrderInfo queryOrderInfo;
    final QueryOrderCallback callback;

    QueryOrderTask(UnionSdkManager owner, VivoQueryOrderInfo queryOrderInfo, QueryOrderCallback callback) {
        this.owner = owner;
        this.queryOrderInfo = queryOrderInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.orderManager.queryOrder(queryOrderInfo, callback);
    }
}
