/*
 * Implements SdkBridge with a reduced feature set: init, login, pay and the game center jump go to
 * AccountManager, PayManager and JumpUtils, while community, recharge and real-name requests get
 * an immediate negative answer and several methods do nothing. init has to run first because it
 * stores the context and start time that jumpTo and the exit listeners read. exit builds a confirm
 * dialog whose button and key handling live in separate listener classes that share this instance.
 */
package com.vivo.unionsdk.fallback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.manager.AccountManager;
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
import com.vivo.unionsdk.pay.PayManager;
import com.vivo.unionsdk.utils.Logger;

import java.util.HashMap;

public class DefaultUnionSdk implements SdkBridge {

    /**
     * Set by init; ExitConfirmListener subtracts it from the exit time to get the session length.
     */
    long startTime;

    /**
     * Set only by init; jumpTo and the exit listeners use it.
     */
    Context context;

    @Override
    public void reportRoleInfo(VivoRoleInfo roleInfo) {

    }

    @Override
    public void release() {

    }

    @Override
    public void init(Context context, String appKey, boolean openDebug, VivoConfigInfo vivoConfigInfo) {
        AccountManager.getInstance().init(context, appKey, openDebug, vivoConfigInfo);
        this.context = context;
        startTime = System.currentTimeMillis();
        HashMap map = new HashMap();
        map.put(StringDecryptor.decrypt(""), String.valueOf(startTime));
        map.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        map.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        // Sent with the same code 1 that ExitConfirmListener uses for its exit report.
        ReportHelper.report(map, this.context, 1, this.context.getPackageName(), null);
    }

    @Override
    public void setGameConfig(Activity activity, String gameConf, String version, String sdk, String diff) {

    }

    @Override
    public void authenticate(Context context, String accessKey, String openId, VivoCallback callback) {

    }

    @Override
    public void exit(final Activity activity, final VivoExitCallback callback) {
        // Without an activity or callback nothing is shown and the callback is never invoked.
        if (activity == null || callback == null) {
            return;
        }
        // setCancelable(false) together with setCanceledOnTouchOutside(false) means only the
        // buttons or the key listener can close the dialog.
        AlertDialog confirmExitDialog = new AlertDialog.Builder(activity).setTitle(StringDecryptor.decrypt("")).setNegativeButton(StringDecryptor.decrypt(""), new ExitCancelListener(this,callback)).setPositiveButton(StringDecryptor.decrypt(""), new ExitConfirmListener(this,callback)).setCancelable(false).create();
        confirmExitDialog.setCanceledOnTouchOutside(false);
        // Key events go to ExitKeyListener with the same callback.
        confirmExitDialog.setOnKeyListener(new ExitKeyListener(this,callback));
        confirmExitDialog.show();
    }

    @Override
    public void login(final Activity activity) {
        AccountManager.getInstance().openUrl(activity, StringDecryptor.decrypt(""), 0);
        ReportHelper.reportEvent(activity, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    }

    @Override
    public void registerAccountCallback(final Activity activity, VivoAccountCallback callBack) {
        AccountManager.getInstance().registerCallback(activity, callBack);
    }

    @Override
    public void queryCommunity(final VivoCommunityCallback callback) {
        // Answers immediately with false and blank values.
        callback.onCommunityResult(false, "", "");
    }

    @Override
    public void pay(final Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback callback) {
        PayManager.getInstance().pay(activity, vivoPayInfo, callback);
    }

    @Override
    public void subpackagePay(final Activity activity, final VivoPayInfo vivoSubpackagePayInfo, final VivoPayCallback callback) {
        // Only logs a warning; the pay callback is never called.
        Logger.w(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    }

    @Override
    public void payWithOrientation(final Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback, final int orientation) {
        // The orientation is passed through to payWithType.
        PayManager.getInstance().payWithType(activity, vivoPayInfo, vivoPayCallback, orientation);
    }

    @Override
    public void recharge(Activity activity, VivoRechargeInfo vivoRechargeInfo, VivoPayCallback callback) {
        // Recharge always fails at once with code -11 and no result data.
        callback.onVivoPayResult(-11, null);
    }

    @Override
    public void showGameCenter(Activity activity) {
        // The package name goes in under two different keys.
        HashMap vversionParams = new HashMap();
        vversionParams.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        vversionParams.put(StringDecryptor.decrypt(""), activity.getPackageName());
        vversionParams.put(StringDecryptor.decrypt(""), activity.getPackageName());
        vversionParams.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        vversionParams.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        JumpUtils.jumpToGameCenter(activity, StringDecryptor.decrypt(""), activity.getPackageName(), vversionParams);
    }

    @Override
    public void getRealNameInfo(final Activity activity, final VivoRealNameInfoCallback callback) {
        // Always reports failure immediately.
        callback.onGetRealNameInfoFailed();
    }

    /**
     * The order hooks do nothing here, so no order handling takes place through this class.
     */
    @Override
    public void registerOrderResultEventHandler(final OrderResultEventHandler eventHandler) {
    }

    @Override
    public void completeOrder(final OrderResultInfo orderResultInfo) {
    }

    @Override
    public void queryOrderResult(VivoQueryOrderInfo queryOrderInfo, QueryOrderCallback callback) {
    }

    @Override
    public String getStoredInfo(Context context) {
        // Reads the id stored for the caller's own package name.
        return ReportHelper.getStoredId(context, context.getPackageName());
    }

    @Override
    public void jumpTo(VivoConstants.JumpType jumpType) {
        // jumpType is ignored; every jump shows the same toast using the context from init.
        Toast.makeText(context, StringDecryptor.decrypt(""), Toast.LENGTH_SHORT).show();
    }
}
