package com.vivo.unionsdk.fallback;

import android.app.Activity;
import android.content.Context;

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
 * What the game can ask of the account/pay layer; {@link com.vivo.unionsdk.manager.SdkInitializer#getProvider()}
 * gives the bridge in use: through the client app ({@link AssistViewController}) or the web fallback
 * ({@link DefaultUnionSdk}).
 */
public interface SdkBridge {

    void init(Context context, String appKey, boolean openDebug, VivoConfigInfo vivoConfigInfo);

    void release();

    void reportRoleInfo(VivoRoleInfo roleInfo);

    void setGameConfig(Activity activity, String gameConf, String version, String sdk, String diff);

    void authenticate(Context context, String accessKey, String openId, VivoCallback callback);

    void exit(Activity activity, VivoExitCallback callback);

    void login(Activity activity);

    void registerAccountCallback(Activity activity, VivoAccountCallback callBack);

    void queryCommunity(VivoCommunityCallback callback);

    void pay(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback callback);

    void subpackagePay(Activity activity, VivoPayInfo vivoSubpackagePayInfo, VivoPayCallback callback);

    void payWithOrientation(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback, int orientation);

    void recharge(Activity activity, VivoRechargeInfo vivoRechargeInfo, VivoPayCallback callback);

    void showGameCenter(Activity activity);

    void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback);

    void registerOrderResultEventHandler(OrderResultEventHandler eventHandler);

    void completeOrder(OrderResultInfo orderResultInfo);

    void queryOrderResult(VivoQueryOrderInfo queryOrderInfo, QueryOrderCallback callback);

    String getStoredInfo(Context context);

    void jumpTo(VivoConstants.JumpType jumpType);
}
