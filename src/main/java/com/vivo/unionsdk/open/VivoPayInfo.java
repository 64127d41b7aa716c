package com.vivo.unionsdk.open;

import java.util.HashMap;
import java.util.Map;

/**
 * An order the game asks the player to pay.
 */
public class VivoPayInfo {
    private final String appId;
    private final String transNo;
    private final String cpOrderNo;
    private final String cpAgreementNo;
    private final String orderAmount;
    private final String productDesc;
    private String extUid;
    private String uid;
    private String token;
    private boolean pushBySdk;
    private boolean withHoldPay;

    public VivoPayInfo(String appId, String transNo, String cpOrderNo, String cpAgreementNo,
            String orderAmount, String productDesc) {
        this.appId = appId;
        this.transNo = transNo;
        this.cpOrderNo = cpOrderNo;
        this.cpAgreementNo = cpAgreementNo;
        this.orderAmount = orderAmount;
        this.productDesc = productDesc;
    }

    public String getAppId() {
        return appId;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public String getCpAgreementNo() {
        return cpAgreementNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getExtUid() {
        return extUid;
    }

    public void setExtUid(String extUid) {
        this.extUid = extUid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPushBySdk(boolean pushBySdk) {
        this.pushBySdk = pushBySdk;
    }

    public boolean isWithHoldPay() {
        return withHoldPay;
    }

    public void setWithHoldPay(boolean withHoldPay) {
        this.withHoldPay = withHoldPay;
    }

    public Map<String, String> toMapParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("transNo", transNo);
        map.put("cpOrderNumber", cpOrderNo);
        map.put("cpAgreementNo", cpAgreementNo);
        map.put("orderAmount", orderAmount);
        map.put("productDesc", productDesc);
        map.put("extUid", extUid);
        map.put("uid", uid);
        map.put("token", token);
        map.put("pushBySdk", String.valueOf(pushBySdk));
        map.put("withHoldPay", String.valueOf(withHoldPay));
        return map;
    }

    @Override
    public String toString() {
        return "VivoPayInfo" + toMapParams();
    }
}
