package com.vivo.unionsdk.fallback;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.manager.UnionSdkManager;
import com.vivo.unionsdk.open.OrderResultEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.QueryOrderCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoQueryOrderInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;

/**
 * The bridge through the account/pay client app: each call goes to {@link UnionSdkManager}.
 */
public class AssistViewController implements SdkBridge {

    private UnionSdkManager manager() {
        return UnionSdkManager.getInstance();
    }

    @Override
    public void init(Context context, String appKey, boolean openDebug, VivoConfigInfo vivoConfigInfo) {
        manager().setAppId(appKey);
        manager().init2(context, appKey, openDebug, vivoConfigInfo);
    }

    @Override
    public void release() {
        manager().disconnect();
    }

    @Override
    public void reportRoleInfo(VivoRoleInfo roleInfo) {
        manager().submitRoleInfo(roleInfo);
    }

    @Override
    public void setGameConfig(Activity activity, String gameConf, String version, String sdk, String diff) {
    }

    @Override
    public void authenticate(Context context, String accessKey, String openId, VivoCallback callback) {
        manager().requestCallback(context, accessKey, openId, callback);
    }

    @Override
    public void exit(Activity activity, VivoExitCallback callback) {
        manager().exit(activity, callback);
    }

    @Override
    public void login(Activity activity) {
        manager().openSdkPage(activity);
    }

    @Override
    public void registerAccountCallback(Activity activity, VivoAccountCallback callBack) {
        manager().login(activity, callBack);
    }

    @Override
    public void queryCommunity(VivoCommunityCallback callback) {
        manager().openCommunity(callback);
    }

    @Override
    public void pay(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback callback) {
        manager().pay(activity, vivoPayInfo, callback);
    }

    @Override
    public void subpackagePay(Activity activity, VivoPayInfo vivoSubpackagePayInfo, VivoPayCallback callback) {
        manager().startPay(activity, vivoSubpackagePayInfo, callback);
    }

    @Override
    public void payWithOrientation(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback, int orientation) {
        manager().payForResult(activity, vivoPayInfo, vivoPayCallback, orientation);
    }

    @Override
    public void recharge(Activity activity, VivoRechargeInfo vivoRechargeInfo, VivoPayCallback callback) {
        manager().recharge(activity, vivoRechargeInfo, callback);
    }

    @Override
    public void showGameCenter(Activity activity) {
        manager().openGameCenter(activity);
    }

    @Override
    public void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        manager().queryRealNameInfo(activity, callback);
    }

    @Override
    public void registerOrderResultEventHandler(OrderResultEventHandler eventHandler) {
        manager().setOrderResultHandler(eventHandler);
    }

    @Override
    public void completeOrder(OrderResultInfo orderResultInfo) {
        manager().handleOrderResult(orderResultInfo);
    }

    @Override
    public void queryOrderResult(VivoQueryOrderInfo queryOrderInfo, QueryOrderCallback callback) {
        manager().queryOrder(queryOrderInfo, callback);
    }

    @Override
    public String getStoredInfo(Context context) {
        return manager().getDeviceUuid(context);
    }

    @Override
    public void jumpTo(VivoConstants.JumpType jumpType) {
        manager().jumpTo(jumpType);
    }
}
