package com.vivo.unionsdk.open;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The result of an order: its numbers, price, status and the pay result code.
 */
public class OrderResultInfo {

    public enum OrderStatus {
        PAY_UNTREATED(0), PAY_SUCCESS(1), PAY_FAILED(2), QUERY_FAILED(3);

        private final int value;

        OrderStatus(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        static OrderStatus of(String text) {
            for (OrderStatus status : values()) {
                if (String.valueOf(status.value).equals(text)) {
                    return status;
                }
            }
            return PAY_UNTREATED;
        }
    }

    private static final String KEY_TRANS_NO = "transNo";
    private static final String KEY_CP_ORDER_NUMBER = "cpOrderNumber";
    private static final String KEY_PRODUCT_PRICE = "productPrice";
    private static final String KEY_ORDER_STATUS = "orderStatus";
    private static final String KEY_RESULT_CODE = "resultCode";

    private String transNo;
    private String cpOrderNumber;
    private String productPrice;
    private OrderStatus orderStatus = OrderStatus.PAY_UNTREATED;
    private int resultCode;

    private OrderResultInfo() {
    }

    public static class Builder {
        private final OrderResultInfo info = new OrderResultInfo();

        public Builder transNo(String transNo) {
            info.transNo = transNo;
            return this;
        }

        public Builder cpOrderNumber(String cpOrderNumber) {
            info.cpOrderNumber = cpOrderNumber;
            return this;
        }

        public Builder productPrice(String productPrice) {
            info.productPrice = productPrice;
            return this;
        }

        public Builder resultCode(int resultCode) {
            info.resultCode = resultCode;
            return this;
        }

        public OrderResultInfo build() {
            return info;
        }
    }

    /** The order of a pay request, not yet paid; null without one. */
    public static OrderResultInfo fromOrderResultInfo(VivoPayInfo payInfo) {
        if (payInfo == null) {
            return null;
        }
        return new Builder().transNo(payInfo.getTransNo()).cpOrderNumber(payInfo.getCpOrderNo())
                .productPrice(payInfo.getOrderAmount()).build();
    }

    public static OrderResultInfo fromMapParams(Map map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        OrderResultInfo info = new Builder().transNo((String) map.get(KEY_TRANS_NO))
                .cpOrderNumber((String) map.get(KEY_CP_ORDER_NUMBER))
                .productPrice((String) map.get(KEY_PRODUCT_PRICE)).build();
        info.orderStatus = OrderStatus.of((String) map.get(KEY_ORDER_STATUS));
        String code = (String) map.get(KEY_RESULT_CODE);
        if (!TextUtils.isEmpty(code)) {
            info.resultCode = Integer.parseInt(code);
        }
        return info;
    }

    public Map toMapParams() {
        HashMap map = new HashMap();
        map.put(KEY_TRANS_NO, transNo);
        map.put(KEY_CP_ORDER_NUMBER, cpOrderNumber);
        map.put(KEY_PRODUCT_PRICE, productPrice);
        map.put(KEY_ORDER_STATUS, String.valueOf(orderStatus.value()));
        map.put(KEY_RESULT_CODE, String.valueOf(resultCode));
        return map;
    }

    /** An order is known by its trans number or the game's order number. */
    public boolean check() {
        return !TextUtils.isEmpty(transNo) || !TextUtils.isEmpty(cpOrderNumber);
    }

    public String getTransNo() {
        return transNo;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "OrderResultInfo" + toMapParams();
    }
}
