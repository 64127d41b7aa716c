/*
 * Keeps one stored pay record and routes order query results back to whoever asked. savePayInfo
 * writes the record as JSON through DeviceInfo2, updateStoredOrder patches it, and
 * confirmOrderByNumber clears it when a given transaction number equals one of its values.
 * queryOrder parks the caller's callback in pendingCallbacks under the transaction number and
 * sends a command to the server. dispatchOrderResult later finds that callback by the same number,
 * fires it and drops it. handleStoredOrderResult hands the stored record to the event handler.
 */
package com.vivo.sdkplugin.order;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.DeviceInfo2;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.QueryOrderCommand;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.open.OrderResultEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.QueryOrderCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoQueryOrderInfo;
import com.vivo.unionsdk.utils.JsonUtils;
import com.vivo.unionsdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单数据管理类
 */

public class OrderManager {
    private Context context;

    private OrderResultEventHandler eventHandler;

    /**
     * Callbacks keyed by transaction number, one per number, so a second query with the same
     * number replaces the first callback.
     */
    private HashMap pendingCallbacks;

    public OrderManager(Context context, OrderResultEventHandler handler) {
        pendingCallbacks = new HashMap();
        this.context = context;
        eventHandler = handler;
    }

    public void handleStoredOrderResult() {
        // Only a stored record that rebuilds and passes check() reaches the handler; anything else
        // is ignored.
        OrderResultInfo storedInfo = OrderResultInfo.fromMapParams(getStoredOrderParams());
        if (storedInfo == null || !storedInfo.check()) {
            return;
        }
        // The report goes out only when a handler exists to process the record.
        if (eventHandler != null) {
            eventHandler.process(storedInfo);
            ReportHelper.reportEvent(context, StringDecryptor.decrypt(""), storedInfo.getTransNo());
        }
    }

    public void handleOrderResult(OrderResultInfo orderResultInfo) {
        if (orderResultInfo == null) {
            return;
        }
        // Clears the stored record only when its values hold this transaction number; the report
        // is sent either way.
        confirmOrderByNumber(orderResultInfo.getTransNo());
        ReportHelper.reportEvent(context, StringDecryptor.decrypt(""), orderResultInfo.getTransNo());
    }

    public void queryOrder(final VivoQueryOrderInfo queryOrderInfo, final QueryOrderCallback callback) {
        // With no callback there is nowhere to deliver a result, so the query is only logged and
        // dropped.
        if (callback == null) {
            Logger.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            return;
        }
        // An invalid query never reaches the server: it is answered at once with PAY_UNTREATED and
        // a null result, and the toast appears only in debug builds.
        if (queryOrderInfo == null || !queryOrderInfo.check()) {
            Logger.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + queryOrderInfo);
            callback.onResult(OrderResultInfo.OrderStatus.PAY_UNTREATED.value(), null);
            ReportHelper.reportEvent(context, StringDecryptor.decrypt(""), queryOrderInfo != null ? queryOrderInfo.getTransNo() : null, String.valueOf(OrderResultInfo.OrderStatus.PAY_UNTREATED.value()));
            if (Logger.DEBUG) {
                Toast.makeText(context, context.getPackageName() + StringDecryptor.decrypt(""), Toast.LENGTH_LONG).show();
            }
            return;
        }
        // The callback is registered before the command is sent, so a reply dispatched later can
        // find it by the same transaction number.
        pendingCallbacks.put(queryOrderInfo.getTransNo(), callback);
        QueryOrderCommand queryOrderCommand = new QueryOrderCommand();
        queryOrderCommand.setCommandParams(queryOrderInfo.toMapParams());
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), queryOrderCommand);
    }

    public void dispatchOrderResult(OrderResultInfo result) {
        if (result == null) {
            return;
        }
        Logger.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + result.getTransNo() + StringDecryptor.decrypt("") + result.getOrderStatus());
        // A result that fails check() becomes QUERY_FAILED, which is not a final pay status, so it
        // cannot clear the stored record.
        if (!result.check()) {
            result.setOrderStatus(OrderResultInfo.OrderStatus.QUERY_FAILED);
        }
        // Only PAY_SUCCESS or PAY_FAILED clears the stored record; every other status leaves it
        // stored.
        if (result.getOrderStatus() == OrderResultInfo.OrderStatus.PAY_SUCCESS || result.getOrderStatus() == OrderResultInfo.OrderStatus.PAY_FAILED) {
            confirmOrderByNumber(result.getTransNo());
        }
        QueryOrderCallback callback = (QueryOrderCallback) pendingCallbacks.get(result.getTransNo());
        if (callback != null) {
            callback.onResult(result.getOrderStatus().value(), result);
            ReportHelper.reportEvent(context, StringDecryptor.decrypt(""), result.getTransNo(), String.valueOf(result.getOrderStatus().value()));
        }
        // Removed even when no callback was found, so each callback fires at most once and a
        // repeat result for the number finds none.
        pendingCallbacks.remove(result.getTransNo());
    }


    public void confirmOrderByNumber(String transNo) {
        // Matching is against any value in the stored map, not a particular key.
        if (hasStoredOrder(transNo)) {
            Logger.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + transNo);
            DeviceInfo2.getInstance(context).clearOrderInfo();
        }
    }

    public void savePayInfo(VivoPayInfo payInfo) {
        OrderResultInfo orderResultInfo = OrderResultInfo.fromOrderResultInfo(payInfo);
        Logger.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + orderResultInfo);
        // Overwrites whatever was stored, so only one pay record is kept at a time.
        DeviceInfo2.getInstance(context).saveOrderInfo(JsonUtils.toJson(orderResultInfo.toMapParams()));
    }


    private boolean hasStoredOrder(String transNo) {
        Map params = getStoredOrderParams();
        // An empty transaction number or no stored map never counts as a match.
        if (TextUtils.isEmpty(transNo) || params == null) {
            return false;
        }
        return params.containsValue(transNo);
    }

    public Map getStoredOrderParams() {
        // Callers check the returned map for null before reading it.
        Map map = JsonUtils.toMap(DeviceInfo2.getInstance(context).getOrderInfo());
        return map;
    }

    public void updateStoredOrder(OrderResultInfo orderResultInfo) {
        Map paramsMap = getStoredOrderParams();
        // Fields are patched only when the stored price equals the result's price: stored "6.00"
        // and result "6.00" copies in the non-empty transaction and order numbers, otherwise the
        // map is written back unchanged.
        if (paramsMap != null && TextUtils.equals(orderResultInfo.getProductPrice(), (CharSequence) paramsMap.get(StringDecryptor.decrypt("")))) {
            if (!TextUtils.isEmpty(orderResultInfo.getTransNo())) {
                paramsMap.put(StringDecryptor.decrypt(""), orderResultInfo.getTransNo());
            }
            if (!TextUtils.isEmpty(orderResultInfo.getCpOrderNumber())) {
                paramsMap.put(StringDecryptor.decrypt(""), orderResultInfo.getCpOrderNumber());
            }
        }
        Logger.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + paramsMap);
        DeviceInfo2.getInstance(context).saveOrderInfo(JsonUtils.toJson(paramsMap));
    }
}
