package com.vivo.unionsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.DisplayConfig;
import com.vivo.unionsdk.callback.RemoteClient;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.AppUtils;
import com.vivo.unionsdk.utils.Logger;
import com.vivo.unionsdk.utils.UrlBuilder;

import java.util.HashMap;

class PayController {

    // ---- State constants ----
    private static final int STATE_NONE = -1;
    private static final int STATE_OPEN_SDK_PAGE = 0;
    private static final int STATE_START_PAY = 1;
    private static final int STATE_START_PAY_FOR_RESULT = 2;

    // Minimum client version required when type is 0
    private static final int MIN_CLIENT_CHANNEL_VERSION = 9;
    // Minimum client version when a forced fallback is requested
    private static final int MIN_FORCED_FALLBACK_VERSION = 1500;
    // Minimum client version that supports CP order number
    private static final int MIN_CP_ORDER_VERSION = 1800;
    // Minimum client version that supports withhold pay
    private static final int MIN_WITHHOLD_PAY_VERSION = 2110;

    private Context context;
    private Activity activity;
    private VivoPayInfo payInfo;
    private VivoPayCallback callback;
    private int payState = STATE_NONE;
    private boolean paying = false;
    private int channelType = -1;

    private boolean launching = false;
    private boolean resultPending = false;

    PayController(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Opens the SDK page through the client. Returns true if the caller should proceed on its own.
     */
    public boolean tryPay(Activity activity, int type) {
        Logger.d(StringDecryptor.decrypt(""), (StringDecryptor.decrypt("") + type));
        reset();
        resultPending = false;
        if (launching || isSdkVersionLow()) {
            return true;
        }
        launching = true;
        payState = STATE_OPEN_SDK_PAGE;
        this.activity = activity;

        int appVersion = AppUtils.getVersionCode(context, StringDecryptor.decrypt(""));
        if (appVersion < 0
                || (type == 0 && appVersion < MIN_CLIENT_CHANNEL_VERSION)
                || (type == 2 && appVersion < 600)
                || (!AppUtils.isSupportedPlatform() && appVersion < 600)) {
            handlePayResult(0, true, null);
            Logger.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            return false;
        }
        if (appVersion < 600) {
            Logger.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            return true;
        }
        if (appVersion >= 600) {
            Logger.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            jumpToClientInstall(activity);
        }
        return false;
    }

    /**
     * Start payment via pay SDK. Returns true if the caller should proceed on its own.
     */
    public boolean startPayment(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int type) {
        reset();
        resultPending = false;
        if (paying || canPayDirectly(type)) {
            return true;
        }
        paying = true;
        payState = STATE_START_PAY;
        this.activity = activity;
        this.payInfo = payInfo;
        this.callback = callback;

        int appVersion = AppUtils.getVersionCode(context, StringDecryptor.decrypt(""));
        if (payInfo != null
                && ((!TextUtils.isEmpty(payInfo.getCpOrderNo()) && appVersion < MIN_CP_ORDER_VERSION)
                || (payInfo.isWithHoldPay() && appVersion < MIN_WITHHOLD_PAY_VERSION))) {
            handlePayResult(0, true, null);
            return false;
        }
        if (appVersion < 0
                || (type == 0 && appVersion < MIN_CLIENT_CHANNEL_VERSION)
                || (type == 2 && appVersion < 600)
                || (!AppUtils.isSupportedPlatform() && appVersion < 600)) {
            handlePayResult(0, true, null);
            Logger.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            return false;
        }
        if (appVersion < 600) {
            Logger.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            return true;
        }
        if (appVersion >= 600) {
            Logger.d(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            jumpToClientInstall(activity);
        }
        return false;
    }

    /**
     * Start payment with forced fallback option.
     */
    public boolean startPaymentWithFallback(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int channelType, int fallbackType, boolean forceFallback) {
        reset();
        resultPending = false;

        int appVersion = AppUtils.getVersionCode(context, StringDecryptor.decrypt(""));
        Logger.d(StringDecryptor.decrypt(""), (StringDecryptor.decrypt("") + appVersion));
        boolean needFallback = false;

        if (payInfo != null && !TextUtils.isEmpty(payInfo.getCpOrderNo()) && appVersion < MIN_CP_ORDER_VERSION) {
            needFallback = true;
        }
        if (appVersion < 21) {
            needFallback = true;
        }
        if (appVersion < 600 && !AppUtils.isSupportedPlatform()) {
            needFallback = true;
        }
        if (forceFallback && appVersion < MIN_FORCED_FALLBACK_VERSION) {
            needFallback = true;
        }

        Activity currentActivity = UnionSdkManager.getInstance().getCurrentActivity();

        if (needFallback && currentActivity != null) {
            payState = STATE_START_PAY_FOR_RESULT;
            this.activity = activity;
            this.payInfo = payInfo;
            this.callback = callback;
            this.channelType = channelType;

            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecryptor.decrypt(""), "26");
            params.put(StringDecryptor.decrypt(""), UnionSdkManager.getInstance().getConnectionId());
            params.put(StringDecryptor.decrypt(""), "true");
            JumpUtils.jumpToClientInstallActivity(currentActivity, UrlBuilder.build(StringDecryptor.decrypt(""), params), context.getPackageName(), null);
            return false;
        }
        Logger.w(StringDecryptor.decrypt(""), (StringDecryptor.decrypt("") + needFallback + StringDecryptor.decrypt("") + currentActivity));
        return true;
    }

    private void jumpToClientInstall(Activity activity) {
        JumpCommand cmd = new JumpCommand(activity, 25, null);
        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), cmd);
    }

    /**
     * Handle pay result - jump to the vivo client Activity, or fall back locally.
     */
    void handlePayResult(int payResult, boolean finished, String connectionId) {
        if (activity == null) {
            Logger.e(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            return;
        }
        boolean activityFinished = activity.isFinishing();
        Logger.d(StringDecryptor.decrypt(""),
                (StringDecryptor.decrypt("") + payResult
                        + StringDecryptor.decrypt("")
                        + finished
                        + StringDecryptor.decrypt("")
                        + payState
                        + StringDecryptor.decrypt("")
                        + activityFinished));

        if (activityFinished || (payResult != 0 && payResult != 101)) {
            if (finished) {
                failPayment();
                return;
            }
            dispatchPayment();
            return;
        }

        String packageName = context.getPackageName();
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecryptor.decrypt(""), "26");
        params.put(StringDecryptor.decrypt(""), payResult == 0 ? UnionSdkManager.getInstance().getConnectionId() : connectionId);
        params.put(StringDecryptor.decrypt(""), String.valueOf(finished));
        String url = UrlBuilder.build(StringDecryptor.decrypt(""), params);
        JumpUtils.jumpToClientInstallActivity(activity, url, packageName, null);
    }

    void handleResultCode(boolean hasResult, boolean finished, int resultCode) {
        Logger.d(StringDecryptor.decrypt(""),
                (StringDecryptor.decrypt("") + hasResult
                        + StringDecryptor.decrypt("")
                        + finished
                        + StringDecryptor.decrypt("")
                        + resultCode));
        if (hasResult) {
            if (UnionSdkManager.getInstance().getCurrentInvoker() instanceof RemoteClient) {
                dispatchPayment();
            }
            resultPending = true;
        } else {
            if (finished) {
                failPayment();
            } else {
                dispatchPayment();
            }
            if (!finished) {
                DisplayConfig.getInstance(context).saveLastTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * If there is pending result, resume pay.
     */
    void resumeIfPending() {
        Logger.d(StringDecryptor.decrypt(""),
                (StringDecryptor.decrypt("")
                        + payState
                        + StringDecryptor.decrypt("")
                        + resultPending));
        if (resultPending) {
            dispatchPayment();
        }
        resultPending = false;
    }

    /**
     * Dispatch to corresponding payment channel based on payState.
     */
    private void dispatchPayment() {
        Logger.d(StringDecryptor.decrypt(""), (StringDecryptor.decrypt("") + payState));
        if (activity == null) {
            Logger.e(StringDecryptor.decrypt(""), (StringDecryptor.decrypt("")));
            return;
        }
        switch (payState) {
            case STATE_START_PAY:
                UnionSdkManager.getInstance().startPay(activity, payInfo, callback);
                break;
            case STATE_START_PAY_FOR_RESULT:
                UnionSdkManager.getInstance().startPayForResult(activity, payInfo, callback, channelType);
                break;
            case STATE_OPEN_SDK_PAGE:
                UnionSdkManager.getInstance().openSdkPage(activity);
                break;
        }
        reset();
    }

    /**
     * Pay failed - notify caller of failure for different call paths.
     */
    private void failPayment() {
        switch (payState) {
            case STATE_OPEN_SDK_PAGE:
                UnionSdkManager.getInstance().onLogoutFinished(StringDecryptor.decrypt(""));
                launching = false;
                Toast.makeText(context, StringDecryptor.decrypt(""), Toast.LENGTH_SHORT).show();
                break;
            case STATE_START_PAY:
                OrderResultInfo orderResultInfo = OrderResultInfo.fromOrderResultInfo(payInfo);
                UnionSdkManager.getInstance().dispatchPayResult(-1, orderResultInfo, callback);
                paying = false;
                Toast.makeText(context, StringDecryptor.decrypt(""), Toast.LENGTH_SHORT).show();
                break;
            case STATE_START_PAY_FOR_RESULT:
                orderResultInfo = OrderResultInfo.fromOrderResultInfo(payInfo);
                UnionSdkManager.getInstance().dispatchPayResult(-1, orderResultInfo, callback);
                Toast.makeText(context, StringDecryptor.decrypt(""), Toast.LENGTH_SHORT).show();
                break;
        }
        reset();
    }

    /**
     * Check if the installed client version is below 600 on a supported platform.
     */
    private boolean isSdkVersionLow() {
        int version = AppUtils.getVersionCode(context, StringDecryptor.decrypt(""));
        if (version < 0) {
            return false;
        }
        return version < 600 && AppUtils.isSupportedPlatform();
    }

    /**
     * Check if current version supports direct pay via vivo client.
     */
    private boolean canPayDirectly(int type) {
        int version = AppUtils.getVersionCode(context, StringDecryptor.decrypt(""));
        if (version < 0) {
            return false;
        }
        return type == 0 && version < 600 && version >= MIN_CLIENT_CHANNEL_VERSION && AppUtils.isSupportedPlatform();
    }

    /**
     * Reset all pay state.
     */
    private void reset() {
        payState = STATE_NONE;
        payInfo = null;
        callback = null;
        channelType = -1;
        activity = null;
        int version = AppUtils.getVersionCode(context, StringDecryptor.decrypt(""));
        if (version <= 0) {
            clearLaunchFlags();
        }
    }

    /**
     * Clear launch and paying flags.
     */
    public void clearLaunchFlags() {
        launching = false;
        paying = false;
    }
}
