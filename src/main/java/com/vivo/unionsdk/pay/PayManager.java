package com.vivo.unionsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.manager.AccountManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.Logger;
import com.vivo.unionsdk.utils.UrlBuilder;
import com.vivo.unionsdk.web.CookieHelper;

import java.util.Map;

public class PayManager {

    private static PayManager instance;
    private LoginInfo sdkParams;
    private String payParams;
    private VivoPayInfo payInfo;
    private VivoPayCallback callback;
    private OrderResultInfo resultInfo;

    private int pendingCount;
    private boolean paying;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void release() {
        reset();
        sdkParams = null;
    }

    public void setSdkParams(String json) {
        sdkParams = CookieHelper.readAccount(json);
    }

    public void pay(Activity activity, VivoPayInfo info,
            VivoPayCallback callback) {
        reset();
        this.callback = callback;
        payInfo = info;
        ReportHelper.reportPay(activity, info);

        Map<String, String> params = info.toMapParams();
        params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        params.put(StringDecryptor.decrypt(""), info.getOrderAmount());
        params.put(StringDecryptor.decrypt(""), info.getProductDesc());
        params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        if (TextUtils.isEmpty(info.getTransNo())) {
            params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        } else {
            params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        }
        addSdkParams(params);
        payParams = UrlBuilder.build(StringDecryptor.decrypt(""),
                params);

        paying = true;

        AccountManager.getInstance().openUrl(activity, payParams, 1);
        reportPayStart(activity.getApplicationContext());
    }

    private void addSdkParams(Map<String, String> params){
        if (params != null && sdkParams != null) {
            params.put(StringDecryptor.decrypt(""), sdkParams.getAccountId());
            params.put(StringDecryptor.decrypt(""), sdkParams.getSessionId());
            params.put(StringDecryptor.decrypt(""), sdkParams.getToken());
        }
    }

    public void payWithType(Activity activity, VivoPayInfo info,
            VivoPayCallback callback, int channelType) {
        reset();
        this.callback = callback;
        payInfo = info;
        ReportHelper.reportPay(activity, info);
        Map<String, String> params = info.toMapParams();
        params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        params.put(StringDecryptor.decrypt(""), String.valueOf(channelType));
        params.put(StringDecryptor.decrypt(""), info.getOrderAmount());
        params.put(StringDecryptor.decrypt(""), info.getProductDesc());
        params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        if (TextUtils.isEmpty(info.getTransNo())) {
            params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        } else {
            params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        }
        addSdkParams(params);
        payParams = UrlBuilder.build(StringDecryptor.decrypt(""),
                params);

        paying = true;

        AccountManager.getInstance().openUrl(activity, payParams, 1);
        reportPayStart(activity.getApplicationContext());
    }

    public void queryOrder(Activity activity) {
        if (!TextUtils.isEmpty(payParams) && payInfo != null) {
            pendingCount++;
            AccountManager.getInstance().openUrl(activity, payParams, 1);
        }
    }

    public void setResult(int resultCode, String cpOrderNumber,
            String transNo) {
        if (payInfo == null || callback == null) {
            return;
        }
        Logger.i(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt("") + resultCode + StringDecryptor.decrypt("") + cpOrderNumber + StringDecryptor.decrypt("") + transNo);
        resultInfo = new OrderResultInfo.Builder()
                .transNo(transNo)
                .cpOrderNumber(cpOrderNumber)
                .productPrice(payInfo.getOrderAmount())
                .resultCode(resultCode)
                .build();
    }

    public boolean isPaying() {
        return paying;
    }

    public void finishPay(Context context) {
        if (pendingCount > 0) {
            pendingCount--;
            return;
        }
        if (resultInfo == null) {
            resultInfo = new OrderResultInfo.Builder()
            .transNo(payInfo.getTransNo())
            .cpOrderNumber(payInfo.getCpOrderNo())
            .productPrice(payInfo.getOrderAmount())
            .resultCode(-1)
            .build();
        }
        callback.onVivoPayResult(resultInfo.getResultCode(), resultInfo);
        reportPayResult(context, resultInfo.getResultCode(),
                payInfo.getTransNo());
        Logger.i(StringDecryptor.decrypt(""),
                StringDecryptor.decrypt("") + resultInfo.getResultCode() + StringDecryptor.decrypt("") + resultInfo.getTransNo());
        reset();
    }

    private void reset() {
        paying = false;
        resultInfo = null;
        payParams = null;
        payInfo = null;
        pendingCount = 0;
    }

    private void reportPayStart(Context context) {
        ReportHelper.reportEvent(context, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    }

    private void reportPayResult(Context context, int resultCode,
            String transNo) {
        ReportHelper.reportEvent(context, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), String.valueOf(resultCode), transNo);
    }
}
