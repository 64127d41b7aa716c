/*
 * Central singleton that links the host app to a remote service through ConnectManager and routes
 * account, payment, order, community, real-name, exit and generic callback requests. Most public
 * entry points post a task object to a main-looper Handler, and those tasks call back into this
 * class through the static bridge methods. Results arrive later through methods such as
 * onConnectResult, onLoginResult, finishOrder and onRealNameResult, which look up the stored
 * callback and clear it. init2 must run first: it stores the application context and creates the
 * handler, receiver, lifecycle listeners, controller and connection that many other methods
 * dereference. An action requested while disconnected is kept in pending fields and replayed once
 * a connection succeeds.
 */
package com.vivo.unionsdk.manager;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.calsator.download.StringDecryptor;
import com.vivo.sdkplugin.data.MessageManager;
import com.vivo.sdkplugin.data.PushMessage;
import com.vivo.sdkplugin.data.StringMasker;
import com.vivo.sdkplugin.order.OrderManager;
import com.vivo.unionsdk.Constants2;
import com.vivo.unionsdk.DeviceInfo2;
import com.vivo.unionsdk.DisplayConfig;
import com.vivo.unionsdk.ForegroundMonitor;
import com.vivo.unionsdk.callback.ConnectManager;
import com.vivo.unionsdk.callback.Invoker;
import com.vivo.unionsdk.callback.RemoteClient;
import com.vivo.unionsdk.cmd.ClientLaunchCommand;
import com.vivo.unionsdk.cmd.ClientLoginCommand;
import com.vivo.unionsdk.cmd.ClientReconnectRemoteCommand;
import com.vivo.unionsdk.cmd.ClientRequestLogoutCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.CommandServer;
import com.vivo.unionsdk.cmd.HideAssitViewCommand;
import com.vivo.unionsdk.cmd.JumpIndirectCommand;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.cmd.RestoreLoginStateCommand;
import com.vivo.unionsdk.cmd.ShowAssitViewCommand;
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
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.AppUtils;
import com.vivo.unionsdk.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UnionSdkManager {
    static int sInitFlag;
    private static UnionSdkManager sInstance;
    /**
     * Created in init2. isServiceConnected treats its state 0 as usable, states 1 and 2 as "not
     * yet" without a retry, and any other state as needing a RetryTask; disconnect forces state 5.
     */
    ConnectManager connectionManager;
    /**
     * Activity for the action recorded in pendingAction, replayed by onConnectResult;
     * loginWithParams sets it when the service is not connected.
     */
    Activity pendingActivity;
    /**
     * Two-element array holding the x and y of the assist view. It is filled lazily from
     * DisplayConfig in refreshAssistView, or directly by setScreenSize.
     */
    private int[] cachedDimens;
    Context appContext;
    private ProgressDialog loadingDialog;
    /**
     * Values are HashSets of VivoAccountCallback. dispatchAccountResult notifies every callback in
     * every set, and does nothing while this map is null.
     */
    HashMap accountCallbacks;
    /**
     * While null, isPackageAllowed accepts any app id; once setAppId stores a value, pay, order
     * and query requests must carry the same id.
     */
    private String appId;
    /**
     * One-shot callback: onCommunityResult calls it once and then clears it.
     */
    VivoCommunityCallback communityCallback;
    /**
     * Read only by cancelAllPendingPay, where it is one of the conditions for refreshing the
     * assist view.
     */
    boolean loginInProgress = false;
    Activity currentActivity = null;
    /**
     * Built once, on the first successful connect, and registered with the runtime as a shutdown
     * hook.
     */
    private Thread shutdownHook = null;
    /**
     * Maps a request key to its VivoCallback; dispatchCallbackResult removes the entry after the
     * first result for that key.
     */
    Map callbackMap = new HashMap();
    boolean toastEnabled;
    String packageName;
    /**
     * Four login arguments saved by loginWithParams for replay under pendingAction 4;
     * pendingParam1 must be non-null for the replay to happen.
     */
    private String pendingParam1;
    private String pendingParam2;
    private String pendingParam3;
    private String pendingParam4;
    /**
     * Callback and pay info for a payment replayed under pendingAction 1 or 2; case 1 clears them
     * after replaying.
     */
    VivoPayCallback pendingPayCallback;
    VivoPayInfo pendingPayInfo;
    /**
     * Registered against the application context in registerReceiver, which init2 calls.
     */
    private BroadcastReceiver broadcastReceiver = new PackageChangeReceiver(this);
    PayController assistViewController;
    /**
     * Mode read from VivoConfigInfo. Values 0, 1 and 2 choose different branches in
     * buildPayParams, startPay, requestLogout, onConnectResult and the activity pause and resume
     * handlers.
     */
    int appType;
    /**
     * One-shot exit callback, cleared by onExitCancel or handleExitConfirm after it is notified.
     */
    VivoExitCallback exitCallback;
    /**
     * Defaults to true until init2 copies the value from VivoConfigInfo.
     */
    private boolean selfCheck = true;
    VivoRealNameInfoCallback realNameCallback;
    ForegroundMonitor foregroundMonitor;
    /**
     * Null until init2 runs, so postToMainThread silently drops every task posted before
     * initialisation.
     */
    Handler mainHandler;
    /**
     * -1 means no queued action. Values 0 to 4 are replayed in onConnectResult as openSdkPage,
     * startPay, startPayForResult, recharge and loginWithParams respectively.
     */
    int pendingAction = -1;
    /**
     * Created by setOrderResultHandler, or lazily without a handler by queryOrder. Until then,
     * order storage and confirmation calls are skipped.
     */
    OrderManager orderManager;
    /**
     * Counts assist-view refreshes triggered by cancelAllPendingPay; once it reaches 5, no more
     * are made.
     */
    private int retryCount;
    /**
     * Set from VivoConfigInfo. When false, the assist view is shown only while a stored message
     * exists for this package.
     */
    private boolean showAssit = true;
    Runnable delayedTask = new PendingTask(this);
    int pendingRequestCode;
    VivoRechargeInfo pendingRechargeInfo;
    /**
     * Activities currently resumed, with no duplicates. A non-empty list means the app is in the
     * foreground and the assist view may be shown.
     */
    private ArrayList resumedActivities = new ArrayList();
    HashSet trackedActivities = new HashSet();

    // Accessors used by the helper classes of this package.
    static void access$3000(UnionSdkManager manager, Activity activity) {
        manager.dismissLoading(activity);
    }

    static void access$3200(UnionSdkManager manager, Activity activity) {
        manager.showLoading(activity);
    }

    static void access$3300(UnionSdkManager manager, VivoPayInfo vivoPayInfo) {
        manager.reportPayInfo(vivoPayInfo);
    }

    static boolean access$3500(UnionSdkManager manager, boolean showToast) {
        return manager.isServiceConnected(showToast);
    }

    static void access$4200(UnionSdkManager manager, Activity activity) {
        manager.onActivityResumed(activity);
    }

    static Map access$6500(UnionSdkManager manager, VivoPayInfo vivoPayInfo) {
        return manager.buildPayParams(vivoPayInfo);
    }

    static void access$6600(UnionSdkManager manager, Activity activity, long hideDelay, String reason) {
        manager.onActivityPaused(activity, hideDelay, reason);
    }

    static void access$6700(UnionSdkManager manager, String targetPackage, long hideDelay, String reason) {
        manager.hideAssistView(targetPackage, hideDelay, reason);
    }

    /**
     * Private, so the only instance is the one created by getInstance.
     */
    private UnionSdkManager() {
    }

    public boolean isSelfCheck() {
        return this.selfCheck;
    }

    /**
     * Lazily creates the single instance. The synchronized method and the inner block both lock
     * the same class monitor, so two threads cannot create two instances.
     */
    public static synchronized UnionSdkManager getInstance() {
        UnionSdkManager unionSdkManager;
        synchronized (UnionSdkManager.class) {
            if (sInstance == null) {
                sInstance = new UnionSdkManager();
            }
            unionSdkManager = sInstance;
        }
        return unionSdkManager;
    }

    /**
     * Runs only once: while appContext is set, a second call logs a warning and returns without
     * changing any configuration. clearContext resets that guard.
     */
    public void init2(Context context, String sdkAppId, boolean debug, VivoConfigInfo vivoConfigInfo) {
        if (this.appContext != null) {
            Logger.warn(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            return;
        }
        // Keeps the application context, so the singleton never holds an Activity passed in by the
        // caller.
        this.appContext = context.getApplicationContext();
        if (debug) {
            Toast.makeText(this.appContext, Constants2.getString(StringDecryptor.decrypt("")), 1).show();
        }
        this.showAssit = vivoConfigInfo.isShowAssit();
        this.selfCheck = vivoConfigInfo.isSelfCheck();
        this.appType = vivoConfigInfo.getAppType();
        this.toastEnabled = debug;
        this.packageName = this.appContext.getPackageName();
        Logger.info(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + this.packageName);
        // The handler has to exist before the connection is started, because later callbacks post
        // their work through postToMainThread.
        this.mainHandler = new Handler(this.appContext.getMainLooper());
        this.foregroundMonitor = new ForegroundMonitor(this.appContext, this.appType);
        registerReceiver();
        // The cast needs getApplicationContext to return the Application, which is what lets
        // activity lifecycle callbacks be registered.
        registerLifecycleCallbacks((Application) this.appContext);
        this.assistViewController = new PayController(this.appContext);
        this.connectionManager = new ConnectManager(this.appContext, sdkAppId, this.appType, debug);
        // Connecting is the last step, so assistViewController and foregroundMonitor are already
        // built when onConnectResult uses them.
        this.connectionManager.connect();
    }

    /**
     * Must be called after init2, otherwise it throws. Each call replaces any existing
     * OrderManager, including one that queryOrder created without a handler.
     */
    public void setOrderResultHandler(OrderResultEventHandler orderResultEventHandler) {
        if (this.appContext == null) {
            throw new RuntimeException(StringDecryptor.decrypt(""));
        }
        if (Logger.DEBUG) {
            Toast.makeText(this.appContext, StringDecryptor.decrypt(""), 1).show();
        }
        this.orderManager = new OrderManager(this.appContext, orderResultEventHandler);
    }

    /**
     * Silently ignores a null query or an app id that isPackageAllowed rejects. Otherwise it makes
     * sure an OrderManager exists before the query task runs on the main thread.
     */
    public void queryOrder(VivoQueryOrderInfo vivoQueryOrderInfo, QueryOrderCallback queryOrderCallback) {
        if (vivoQueryOrderInfo != null && isPackageAllowed(vivoQueryOrderInfo.getAppId())) {
            if (this.orderManager == null) {
                this.orderManager = new OrderManager(this.appContext, null);
            }
            postToMainThread(new QueryOrderTask(this, vivoQueryOrderInfo, queryOrderCallback));
        }
    }

    /**
     * Dropped unless an OrderManager exists, because the posted task needs one.
     */
    public void handleOrderResult(OrderResultInfo orderResultInfo) {
        if (this.orderManager != null) {
            postToMainThread(new OrderResultTask(this, orderResultInfo));
        }
    }

    public void exit(Activity activity, VivoExitCallback vivoExitCallback) {
        postToMainThread(new ExitTask(this, vivoExitCallback, activity));
    }

    public void openSdkPage(Activity activity) {
        postToMainThread(new AccountTask(this, activity));
    }

    public void login(Activity activity, VivoAccountCallback vivoAccountCallback) {
        postToMainThread(new AccountCallbackTask(this, activity, vivoAccountCallback));
    }

    public void openCommunity(VivoCommunityCallback vivoCommunityCallback) {
        postToMainThread(new CommunityTask(this, vivoCommunityCallback));
    }

    /**
     * Delivers the community result once; a second call finds the field cleared and does nothing.
     */
    public void onCommunityResult(boolean success, String resultCode, String message) {
        if (this.communityCallback != null) {
            this.communityCallback.onCommunityResult(success, resultCode, message);
            this.communityCallback = null;
        }
    }

    public void submitRoleInfo(VivoRoleInfo vivoRoleInfo) {
        postToMainThread(new RoleInfoTask(this, vivoRoleInfo));
    }

    /**
     * A null pay info or an empty cp order number is reported straight away with code -1 on the
     * calling thread. dispatchPayResult still skips it unless both the built OrderResultInfo and
     * the callback are non-null. Valid requests are marked as pushed by the SDK and passed to
     * startPay.
     */
    public void pay(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback) {
        if (vivoPayInfo == null || TextUtils.isEmpty(vivoPayInfo.getCpOrderNo())) {
            dispatchPayResult(-1, OrderResultInfo.fromOrderResultInfo(vivoPayInfo), vivoPayCallback);
            return;
        }
        vivoPayInfo.setPushBySdk(true);
        startPay(activity, vivoPayInfo, vivoPayCallback);
    }

    /**
     * Requests with a null pay info or a rejected app id are dropped without any callback. For
     * appType 2, the external uid is stored in MessageManager before the pay task is posted.
     */
    public void startPay(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback) {
        if (vivoPayInfo != null && isPackageAllowed(vivoPayInfo.getAppId())) {
            if (this.appType == 2) {
                MessageManager.getInstance().setPackageName(vivoPayInfo.getExtUid());
            }
            postToMainThread(new PayTask(this, activity, vivoPayInfo, vivoPayCallback));
        }
    }

    /**
     * Prepares the parameter map for a pay request. For appType 1, uid, extUid and token are
     * filled from the stored message for this package, if there is one. For appType 2, extUid is
     * copied into uid. Any other type only logs an error. The message id is added to the map under
     * its own key, and it is null in every case except appType 1 with a stored message.
     */
    private Map buildPayParams(VivoPayInfo vivoPayInfo) {
        String messageId;
        if (this.appType == 1) {
            PushMessage findByPackage = MessageManager.getInstance().findByPackage(this.packageName);
            if (findByPackage != null) {
                messageId = findByPackage.getMessageId();
                vivoPayInfo.setUid(findByPackage.getTarget());
                vivoPayInfo.setExtUid(findByPackage.getMessageId());
                vivoPayInfo.setToken(findByPackage.resolveTitle());
            } else {
                messageId = null;
            }
        } else if (this.appType == 2) {
            vivoPayInfo.setUid(vivoPayInfo.getExtUid());
            messageId = null;
        } else {
            Logger.error(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            messageId = null;
        }
        Map mapParams = vivoPayInfo.toMapParams();
        mapParams.put(StringDecryptor.decrypt(""), messageId);
        return mapParams;
    }

    /**
     * Same validation as pay, but the request code is passed along so the result can return
     * through the activity.
     */
    public void payForResult(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback, int requestCode) {
        if (vivoPayInfo == null || TextUtils.isEmpty(vivoPayInfo.getCpOrderNo())) {
            dispatchPayResult(-1, OrderResultInfo.fromOrderResultInfo(vivoPayInfo), vivoPayCallback);
            return;
        }
        vivoPayInfo.setPushBySdk(true);
        startPayForResult(activity, vivoPayInfo, vivoPayCallback, requestCode);
    }

    /**
     * The request code travels inside the PayForResultTask; requests with a rejected app id are
     * dropped without a callback.
     */
    public void startPayForResult(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback, int requestCode) {
        if (vivoPayInfo != null && isPackageAllowed(vivoPayInfo.getAppId())) {
            postToMainThread(new PayForResultTask(this, vivoPayInfo, activity, vivoPayCallback, requestCode));
        }
    }

    /**
     * Needs a cp agreement number here, and then pay also needs a cp order number. For example, an
     * agreement number with an empty order number still ends with code -1, reported from inside
     * pay.
     */
    public void payWithhold(Activity activity, VivoPayInfo vivoPayInfo, VivoPayCallback vivoPayCallback) {
        if (vivoPayInfo == null || TextUtils.isEmpty(vivoPayInfo.getCpAgreementNo())) {
            dispatchPayResult(-1, OrderResultInfo.fromOrderResultInfo(vivoPayInfo), vivoPayCallback);
            return;
        }
        vivoPayInfo.setWithHoldPay(true);
        pay(activity, vivoPayInfo, vivoPayCallback);
    }

    final void reportInit() {
        ReportHelper.reportEvent(this.appContext, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    }

    /**
     * Unlike pay, there is no validation here: the recharge info goes to the task as given.
     */
    public void recharge(Activity activity, VivoRechargeInfo vivoRechargeInfo, VivoPayCallback vivoPayCallback) {
        postToMainThread(new RechargeTask(this, vivoRechargeInfo, vivoPayCallback, activity));
    }

    /**
     * Sends the command only when isServiceConnected reports state 0, and without showing a toast.
     * In every other state the show request is dropped.
     */
    private void showAssistView(String targetPackage, int x, int y, boolean portrait, String reason) {
        if (isServiceConnected(false)) {
            ShowAssitViewCommand showAssitViewCommand = new ShowAssitViewCommand();
            showAssitViewCommand.setCommandParams(x, y, portrait, reason);
            CommandClient.getInstance().sendCommandToServer(targetPackage, showAssitViewCommand);
        }
    }

    /**
     * Like showAssistView, the hide command is sent only in connection state 0.
     */
    private void hideAssistView(String targetPackage, long hideDelay, String reason) {
        if (isServiceConnected(false)) {
            HideAssitViewCommand hideAssitViewCommand = new HideAssitViewCommand();
            hideAssitViewCommand.setCommandParams(hideDelay, reason);
            CommandClient.getInstance().sendCommandToServer(targetPackage, hideAssitViewCommand);
        }
    }

    /**
     * The view is shown if a message is stored for this package or showAssit is true, and only
     * while at least one activity is resumed. The position is read from DisplayConfig once and
     * then cached. Orientation falls back to portrait when there is no current activity. For
     * example, showAssit false with no stored message only logs, and showAssit true with an empty
     * resumed list returns without sending anything.
     */
    private void refreshAssistView(String reason) {
        boolean isPortrait;
        if (MessageManager.getInstance().findByPackage(this.appContext.getPackageName()) != null || this.showAssit) {
            if (this.resumedActivities.size() > 0) {
                if (this.cachedDimens == null) {
                    this.cachedDimens = DisplayConfig.getInstance(this.appContext).getAssistPosition();
                }
                Activity activity = getCurrentActivity();
                if (activity != null) {
                    isPortrait = AppUtils.isPortrait(activity);
                } else {
                    isPortrait = true;
                }
                showAssistView(this.appContext.getPackageName(), this.cachedDimens[0], this.cachedDimens[1], isPortrait, reason);
                return;
            }
            return;
        }
        Logger.info(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + this.showAssit);
    }

    /**
     * Hides only when no activity is resumed, so moving between two activities of the same app
     * does not hide the view.
     */
    private void hideAssistViewIfIdle(long hideDelay, String reason) {
        if (this.resumedActivities.size() <= 0) {
            hideAssistView(this.appContext.getPackageName(), hideDelay, reason);
        }
    }

    /**
     * Builds the jump parameters, with the app's package name stored under two keys, and opens the
     * game center for this package.
     */
    public void openGameCenter(Activity activity) {
        HashMap hashMap = new HashMap();
        hashMap.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        hashMap.put(StringDecryptor.decrypt(""), activity.getPackageName());
        hashMap.put(StringDecryptor.decrypt(""), activity.getPackageName());
        hashMap.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        hashMap.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        JumpUtils.jumpToGameCenter(activity, StringDecryptor.decrypt(""), activity.getPackageName(), hashMap);
    }

    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    private String getCachedPackageName() {
        return this.packageName;
    }

    /**
     * The variant used for user-initiated actions: it shows a toast when the service is
     * unavailable.
     */
    final boolean ensureConnected() {
        return isServiceConnected(true);
    }

    /**
     * Returns true only for connection state 0. States 1 and 2 return false without scheduling a
     * retry. State 2 is silent, while state 1 still gets the toast and the warning. Any other
     * state, for example 5 after disconnect, gets the optional toast, a warning with a stack
     * trace, a posted RetryTask and false. It throws if init2 has not run, or if the cached
     * package name does not match the context's package.
     */
    private boolean isServiceConnected(boolean showToast) {
        if (this.appContext == null) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(""));
        }
        int state = this.connectionManager.getState();
        if (state != 2 && state != 0) {
            if (showToast) {
                Toast.makeText(this.appContext, Constants2.getString(StringDecryptor.decrypt("")), 0).show();
            }
            Logger.warn(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + state, new Throwable());
        }
        if (!isCurrentPackage(this.appContext)) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(""));
        }
        if (!(state == 0 || state == 2 || state == 1)) {
            postToMainThread(new RetryTask(this, state));
        }
        if (state == 0) {
            return true;
        }
        return false;
    }

    /**
     * Uses post rather than running inline, so callers on any thread get their work run later on
     * the main looper.
     */
    private void postToMainThread(Runnable runnable) {
        if (this.mainHandler != null) {
            this.mainHandler.post(runnable);
        }
    }

    /**
     * Null before init2; afterwards, whatever connector the ConnectManager currently holds.
     */
    public Invoker getCurrentInvoker() {
        if (this.connectionManager == null) {
            return null;
        }
        return this.connectionManager.getConnector();
    }

    public String getConnectionId() {
        if (this.connectionManager == null) {
            return null;
        }
        return this.connectionManager.getAssetFilePath();
    }

    /**
     * Only resultCode 0 leads to any work; other codes are only logged. The order matters here:
     * MessageManager is attached before it is queried, and CommandClient is initialised and given
     * the connector before commands are sent. Launch, reconnect and restore-login commands follow
     * in that order. The stored message's parent message is attached when its ref key resolves.
     */
    public void onConnectResult(int resultCode) {
        Logger.info(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + resultCode + StringDecryptor.decrypt("") + this.connectionManager.getConnector() + StringDecryptor.decrypt("") + queryAppType(this.appContext, this.appContext.getPackageName()) + StringDecryptor.decrypt("") + "2401" + StringDecryptor.decrypt("") + StringDecryptor.decrypt("") + StringDecryptor.decrypt("") + this.appContext.getPackageName());
        if (resultCode == 0) {
            MessageManager.getInstance().attach(this.appContext);
            CommandClient.getInstance().init(this.appContext);
            CommandClient.getInstance().onInvokerChanged(this.connectionManager.getConnector());
            ClientLaunchCommand clientLaunchCommand = new ClientLaunchCommand();
            clientLaunchCommand.setParams(DeviceInfo2.getInstance(this.appContext).getUuid());
            CommandClient.getInstance().sendCommandToServer(this.appContext.getPackageName(), clientLaunchCommand);
            CommandClient.getInstance().sendCommandToServer(this.appContext.getPackageName(), new ClientReconnectRemoteCommand());
            PushMessage findByPackage = MessageManager.getInstance().findByPackage(this.appContext.getPackageName());
            if (findByPackage != null) {
                Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + findByPackage.getMessageId());
                RestoreLoginStateCommand restoreLoginStateCommand = new RestoreLoginStateCommand();
                restoreLoginStateCommand.setCommandPrams(findByPackage);
                if (findByPackage.hasRefKey()) {
                    PushMessage messageById = MessageManager.getInstance().getMessageById(findByPackage.getRefKey());
                    if (messageById != null) {
                        Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + messageById.getMessageId());
                        restoreLoginStateCommand.addParentParam(messageById);
                    }
                }
                CommandClient.getInstance().sendCommandToServer(this.appContext.getPackageName(), restoreLoginStateCommand);
            }
            this.assistViewController.resumeIfPending();
            ReportHelper.init(this.appContext);
            if (this.appType == 0 || this.appType == 1) {
                // The foreground monitor is started only for appType 0 and 1; for appType 2 it is
                // never started here.
                this.foregroundMonitor.start();
            }
            if (this.shutdownHook == null) {
                // The same Thread object is reused. On a second successful connect, Runtime
                // rejects re-adding it with IllegalArgumentException, and the catch below logs
                // that and continues.
                this.shutdownHook = new Thread(new ResumeTask(this));
            }
            try {
                Runtime.getRuntime().addShutdownHook(this.shutdownHook);
            } catch (Exception e) {
                Logger.error(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), e);
            }
            // Shows the assist view after connecting only when the queried package's version code
            // is at least 1500 and showAssit is true.
            if (1500 <= AppUtils.getVersionCode(this.appContext, StringDecryptor.decrypt("")) && this.showAssit) {
                refreshAssistView(StringDecryptor.decrypt(""));
            }
            if (this.orderManager != null) {
                // Replays order results that OrderManager stored while no connection was
                // available.
                this.orderManager.handleStoredOrderResult();
            }
            // Replay the action that was queued while the service was not connected.
            if (this.pendingAction == 0) {
                // Each branch first dismisses the loading dialog that showLoading put up when the
                // action was queued.
                dismissLoading(this.pendingActivity);
                if (this.pendingActivity != null) {
                    openSdkPage(this.pendingActivity);
                }
            } else if (this.pendingAction == 1) {
                dismissLoading(this.pendingActivity);
                if (this.pendingActivity != null && this.pendingPayInfo != null && this.pendingPayCallback != null) {
                    startPay(this.pendingActivity, this.pendingPayInfo, this.pendingPayCallback);
                    // Only this branch clears the stored pay fields after replaying them.
                    this.pendingActivity = null;
                    this.pendingPayInfo = null;
                    this.pendingPayCallback = null;
                }
            } else if (this.pendingAction == 2) {
                dismissLoading(this.pendingActivity);
                if (this.pendingActivity != null && this.pendingPayInfo != null && this.pendingPayCallback != null) {
                    startPayForResult(this.pendingActivity, this.pendingPayInfo, this.pendingPayCallback, this.pendingRequestCode);
                }
            } else if (this.pendingAction == 3) {
                dismissLoading(this.pendingActivity);
                if (this.pendingActivity != null && this.pendingRechargeInfo != null && this.pendingPayCallback != null) {
                    recharge(this.pendingActivity, this.pendingRechargeInfo, this.pendingPayCallback);
                }
            } else if (this.pendingAction == 4) {
                dismissLoading(this.pendingActivity);
                if (this.pendingActivity != null && this.pendingParam1 != null) {
                    // Calls back into loginWithParams; now that the state is 0, that method resets
                    // pendingAction and posts the LoginTask.
                    loginWithParams(this.pendingActivity, this.pendingParam1, this.pendingParam2, this.pendingParam3, this.pendingParam4);
                }
            }
        }
    }

    public void refreshAssistView() {
        refreshAssistView(StringDecryptor.decrypt(""));
    }

    public void loginAccount(PushMessage pushMessage) {
        sendLoginCommand(pushMessage, false, StringDecryptor.decrypt(""));
    }

    /**
     * Refreshes the assist view and sends the login command with the DisplayConfig login params. A
     * non-silent login also notifies account callbacks with action 0, which dereferences
     * pushMessage whenever any callback is registered, and reports an event tagged with source.
     */
    public void sendLoginCommand(PushMessage pushMessage, boolean silent, String source) {
        Logger.info(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + silent);
        refreshAssistView(StringDecryptor.decrypt(""));
        ClientLoginCommand clientLoginCommand = new ClientLoginCommand();
        clientLoginCommand.setCommandParams(DisplayConfig.getInstance(this.appContext).getLoginParams(), silent);
        CommandClient.getInstance().sendCommandToServer(this.appContext.getPackageName(), clientLoginCommand);
        if (!silent) {
            dispatchAccountResult(0, pushMessage, -1);
            ReportHelper.reportEvent(this.appContext, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), source);
        }
    }

    /**
     * Codes 0 and 1 are forwarded to account callbacks as onVivoAccountLogout with that code. Any
     * other code only clears the controller's launch flags. In every case the assist view is then
     * hidden with zero delay.
     */
    public void onLoginResult(int resultCode) {
        Logger.info(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + resultCode);
        if (!(resultCode == 0 || resultCode == 1)) {
            if (this.assistViewController != null) {
                this.assistViewController.clearLaunchFlags();
            }
        } else {
            dispatchAccountResult(2, null, resultCode);
        }
        hideAssistView(this.appContext.getPackageName(), 0, StringDecryptor.decrypt(""));
    }

    /**
     * Action 1 falls through to the last branch of dispatchAccountResult, so every registered
     * callback receives onVivoAccountLoginCancel.
     */
    public void onLogoutFinished(String source) {
        Logger.info(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        dispatchAccountResult(1, null, -1);
        ReportHelper.reportEvent(this.appContext, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""), source);
    }

    /**
     * The pending callback is looked up by cp order number or by trans number, depending on the
     * flag, and receives code 0. Removal and order confirmation happen even when no callback was
     * stored, in which case dispatchPayResult does nothing.
     */
    public void finishOrder(OrderResultInfo orderResultInfo, boolean byCpOrderNumber) {
        String transNo;
        Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + orderResultInfo.toString());
        if (byCpOrderNumber) {
            transNo = orderResultInfo.getCpOrderNumber();
        } else {
            transNo = orderResultInfo.getTransNo();
        }
        dispatchPayResult(0, orderResultInfo, (VivoPayCallback) this.pendingPayCallbacks.get(transNo));
        removePendingCallback(transNo);
    }

    /**
     * The result string becomes the callback code: "6000" gives 6000, while an empty or
     * non-numeric value such as "abc" keeps -100. Without a stored callback, nothing is
     * dispatched, but the entry is still removed and the order confirmed.
     */
    public void finishOrderWithCode(OrderResultInfo orderResultInfo, String resultCode, boolean byCpOrderNumber) {
        String transNo;
        VivoPayCallback vivoPayCallback;
        Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + orderResultInfo.toString() + StringDecryptor.decrypt("") + resultCode);
        if (byCpOrderNumber) {
            transNo = orderResultInfo.getCpOrderNumber();
        } else {
            transNo = orderResultInfo.getTransNo();
        }
        VivoPayCallback storedCallback = (VivoPayCallback) this.pendingPayCallbacks.get(transNo);
        if (storedCallback != null) {
            int code = -100;
            try {
                if (!TextUtils.isEmpty(resultCode)) {
                    code = Integer.valueOf(resultCode).intValue();
                }
                vivoPayCallback = storedCallback;
            } catch (NumberFormatException e) {
                Logger.info(StringDecryptor.decrypt(""), e.toString());
                vivoPayCallback = storedCallback;
            }
            dispatchPayResult(code, orderResultInfo, vivoPayCallback);
        }
        removePendingCallback(transNo);
    }

    /**
     * Always reports -1, whatever value the cancelled flag has; the flag only appears in the log.
     */
    public void cancelOrder(OrderResultInfo orderResultInfo, boolean cancelled, boolean byCpOrderNumber) {
        String transNo;
        Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + orderResultInfo.toString() + StringDecryptor.decrypt("") + cancelled);
        if (byCpOrderNumber) {
            transNo = orderResultInfo.getCpOrderNumber();
        } else {
            transNo = orderResultInfo.getTransNo();
        }
        dispatchPayResult(-1, orderResultInfo, (VivoPayCallback) this.pendingPayCallbacks.get(transNo));
        removePendingCallback(transNo);
    }

    /**
     * With update false the result is dispatched to the handler; with update true only the stored
     * order is updated. Both are skipped without an OrderManager.
     */
    public void reportOrderResult(OrderResultInfo orderResultInfo, boolean update) {
        if (this.orderManager == null) {
            return;
        }
        if (!update) {
            this.orderManager.dispatchOrderResult(orderResultInfo);
        } else {
            this.orderManager.updateStoredOrder(orderResultInfo);
        }
    }

    /**
     * Also confirms the order with OrderManager, so the stored record is settled even when no
     * callback was waiting.
     */
    private void removePendingCallback(String orderNumber) {
        Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + orderNumber);
        this.pendingPayCallbacks.remove(orderNumber);
        if (this.orderManager != null) {
            this.orderManager.confirmOrderByNumber(orderNumber);
        }
    }

    /**
     * Saves the pay info through OrderManager, so its result can be matched later; it is skipped
     * when none exists.
     */
    private void reportPayInfo(VivoPayInfo vivoPayInfo) {
        Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + vivoPayInfo);
        if (this.orderManager != null) {
            this.orderManager.savePayInfo(vivoPayInfo);
        }
    }

    /**
     * Updates the in-memory position and also persists it through DisplayConfig, so
     * refreshAssistView uses these coordinates on its next call.
     */
    public void setScreenSize(int x, int y) {
        if (this.cachedDimens == null) {
            this.cachedDimens = new int[2];
        }
        this.cachedDimens[0] = x;
        this.cachedDimens[1] = y;
        DisplayConfig.getInstance(this.appContext).setAssistPosition(x, y);
    }

    /**
     * Sends the logout request with reason code 20002.
     */
    public void requestLogin() {
        requestLogout(20002);
    }

    public void onAssistViewRefresh() {
        refreshAssistView(StringDecryptor.decrypt(""));
    }

    /**
     * Requires init2 to have run, because assistViewController is created there.
     */
    public void updateAssistViewState(int code, boolean success, String message) {
        this.assistViewController.handlePayResult(code, success, message);
    }

    public void updateAssistView(boolean enabled, boolean visible, int code) {
        this.assistViewController.handleResultCode(enabled, visible, code);
    }

    public void onExitCancel(String reason) {
        Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + reason);
        if (this.exitCallback != null) {
            this.exitCallback.onExitCancel();
            this.exitCallback = null;
        }
    }

    /**
     * Sends a logout request with reason 20000 before telling the game that exit was confirmed.
     * The launch flags are cleared even when no exit callback is stored.
     */
    public void handleExitConfirm(String reason) {
        Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + reason);
        if (this.exitCallback != null) {
            requestLogout(20000);
            this.exitCallback.onExitConfirm();
            this.exitCallback = null;
        }
        if (this.assistViewController != null) {
            this.assistViewController.clearLaunchFlags();
        }
    }

    /**
     * Maps an order number to its VivoPayCallback. Entries are removed by finishOrder,
     * finishOrderWithCode and cancelOrder, and all of them by cancelAllPendingPay.
     */
    HashMap pendingPayCallbacks = new HashMap();

    /**
     * Every waiting callback gets code -100 and an OrderResultInfo that holds only the trans
     * number. The map is cleared after the loop, not during it, so its iteration stays valid.
     * Then, when the connector is a RemoteClient whose version is not below 620 and a login is in
     * progress, the assist view is refreshed, at most five times over the manager's life.
     */
    public void cancelAllPendingPay() {
        Logger.info(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + this.loginInProgress);
        for (Map.Entry entry : (Set<Map.Entry>) this.pendingPayCallbacks.entrySet()) {
            String orderNumber = (String) entry.getKey();
            dispatchPayResult(-100, new OrderResultInfo.Builder().transNo(orderNumber).build(), (VivoPayCallback) entry.getValue());
        }
        this.pendingPayCallbacks.clear();
        Invoker connector = this.connectionManager.getConnector();
        if ((connector instanceof RemoteClient) && this.loginInProgress && !((RemoteClient) connector).isVersionBelow620() && this.retryCount < 5) {
            this.retryCount++;
            Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            refreshAssistView(StringDecryptor.decrypt(""));
        }
    }

    /**
     * Does nothing unless both the result info and the callback are non-null. Otherwise it
     * notifies the callback and then reports the code together with the trans number.
     */
    public void dispatchPayResult(int resultCode, OrderResultInfo orderResultInfo, VivoPayCallback vivoPayCallback) {
        if (orderResultInfo != null && vivoPayCallback != null) {
            vivoPayCallback.onVivoPayResult(resultCode, orderResultInfo);
            ReportHelper.reportEvent(this.appContext, StringDecryptor.decrypt(""), null, String.valueOf(resultCode), orderResultInfo.getTransNo());
        }
    }

    /**
     * Action 0 calls onVivoAccountLogin with the masked link URL, the message id and a token. The
     * token is the tags text, or the message body when the tags text is empty. Action 2 calls
     * onVivoAccountLogout with logoutCode, and every other action calls onVivoAccountLoginCancel.
     * Null callbacks and null sets are skipped. A map key is logged only when it is a String.
     */
    private void dispatchAccountResult(int action, PushMessage pushMessage, int logoutCode) {
        String key;
        String token;
        if (this.accountCallbacks != null) {
            for (Map.Entry entry : (Set<Map.Entry>) this.accountCallbacks.entrySet()) {
                HashSet hashSet = (HashSet) entry.getValue();
                if (hashSet != null) {
                    if (!(entry.getKey() == null || !(entry.getKey() instanceof String) || (key = (String) entry.getKey()) == null)) {
                        Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + key);
                    }
                    Iterator it = hashSet.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        VivoAccountCallback vivoAccountCallback = (VivoAccountCallback) it.next();
                        if (vivoAccountCallback != null) {
                            Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + vivoAccountCallback.toString());
                            if (action == 0) {
                                String tagsText = pushMessage.getTagsText();
                                if (TextUtils.isEmpty(tagsText)) {
                                    Logger.info(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                                    token = pushMessage.getBody();
                                } else {
                                    token = tagsText;
                                }
                                vivoAccountCallback.onVivoAccountLogin(StringMasker.maskSensitive(pushMessage.getLinkUrl()), pushMessage.getMessageId(), token);
                            } else if (action == 2) {
                                vivoAccountCallback.onVivoAccountLogout(logoutCode);
                            } else {
                                vivoAccountCallback.onVivoAccountLoginCancel();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The filter takes two actions and one data scheme, so only broadcasts whose data uses that
     * scheme reach the receiver.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecryptor.decrypt(""));
        intentFilter.addAction(StringDecryptor.decrypt(""));
        intentFilter.addDataScheme(StringDecryptor.decrypt(""));
        this.appContext.registerReceiver(this.broadcastReceiver, intentFilter);
    }

    /**
     * For appType 0 and 2 this only clears launch flags and never contacts the service. Other
     * types send the logout command when the queried package's version code is at least 1500, or
     * when a message is stored for this package.
     */
    public void requestLogout(int reasonCode) {
        if (this.appType == 0 || this.appType == 2) {
            if (this.assistViewController != null) {
                this.assistViewController.clearLaunchFlags();
                return;
            }
            return;
        }
        boolean loggedIn = MessageManager.getInstance().findByPackage(this.appContext.getPackageName()) != null;
        Logger.info(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + reasonCode + StringDecryptor.decrypt("") + loggedIn);
        if (1500 <= AppUtils.getVersionCode(this.appContext, StringDecryptor.decrypt("")) || loggedIn) {
            ClientRequestLogoutCommand clientRequestLogoutCommand = new ClientRequestLogoutCommand();
            clientRequestLogoutCommand.setCommandParams(reasonCode);
            CommandClient.getInstance().sendCommandToServer(this.appContext.getPackageName(), clientRequestLogoutCommand);
        }
    }

    /**
     * Both listeners receive this manager, so activity events come back through the bridge methods
     * and update resumedActivities.
     */
    private void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this));
        this.appContext.registerComponentCallbacks(new ComponentCallbacksListener(this));
    }

    /**
     * Adds the activity once, even if it resumes several times, and then refreshes the assist
     * view. For appType 0 it also tells the foreground monitor.
     */
    private void onActivityResumed(Activity activity) {
        if (!this.resumedActivities.contains(activity)) {
            this.resumedActivities.add(activity);
        }
        refreshAssistView(StringDecryptor.decrypt(""));
        if (this.appType == 0 && this.resumedActivities.size() > 0) {
            this.foregroundMonitor.onForeground();
        }
    }

    /**
     * Removing the activity before the idle check means the view is hidden only after the last
     * resumed activity pauses. For appType 0 the monitor is then told the app is in the
     * background.
     */
    private void onActivityPaused(Activity activity, long hideDelay, String reason) {
        this.resumedActivities.remove(activity);
        hideAssistViewIfIdle(hideDelay, reason);
        if (this.appType == 0 && this.resumedActivities.size() <= 0) {
            this.foregroundMonitor.onBackground();
        }
    }

    /**
     * Returns true when no app id has been set or the ids match exactly. A mismatch returns false,
     * with a toast in debug builds.
     */
    public boolean isPackageAllowed(String targetAppId) {
        if (this.appId == null) {
            return true;
        }
        if (TextUtils.equals(this.appId, targetAppId)) {
            return true;
        }
        if (Logger.DEBUG) {
            Toast.makeText(this.appContext, this.packageName + StringDecryptor.decrypt(""), 1).show();
        }
        return false;
    }

    public void setAppId(String id) {
        this.appId = id;
    }

    private int getAppType2() {
        return this.appType;
    }

    /**
     * For this app's own package the local appType is returned; for any other package the value
     * comes from CommandServer.
     */
    public static int queryAppType(Context context, String targetPackage) {
        if (isCurrentPackage(context)) {
            return getInstance().getAppType2();
        }
        return CommandServer.getInstance(context).getAppType(targetPackage);
    }

    /**
     * False before init2, because the cached package name is still null.
     */
    private static boolean isCurrentPackage(Context context) {
        String cachedPackageName = getInstance().getCachedPackageName();
        return !TextUtils.isEmpty(cachedPackageName) && cachedPackageName.equals(context.getPackageName());
    }

    public void queryRealNameInfo(Activity activity, VivoRealNameInfoCallback vivoRealNameInfoCallback) {
        postToMainThread(new RealNameTask(this, vivoRealNameInfoCallback, activity));
    }

    /**
     * A result of -1 means failure; any other value is passed on together with the verified flag.
     * The callback is cleared after one use.
     */
    public void onRealNameResult(boolean verified, int result) {
        if (this.realNameCallback != null) {
            if (result == -1) {
                this.realNameCallback.onGetRealNameInfoFailed();
            } else {
                this.realNameCallback.onGetRealNameInfoSucc(verified, result);
            }
            this.realNameCallback = null;
        }
    }

    public void requestCallback(Context context, String key, String data, VivoCallback vivoCallback) {
        Logger.debug(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + key);
        postToMainThread(new UnionCommandTask(this, context, vivoCallback, key, data));
    }

    /**
     * The key is removed even when no callback was registered, so each key produces at most one
     * callback.
     */
    public void dispatchCallbackResult(String key, String code, String data) {
        VivoCallback vivoCallback = (VivoCallback) this.callbackMap.get(key);
        if (vivoCallback != null) {
            vivoCallback.onCallbackResult(key, code, data);
        }
        this.callbackMap.remove(key);
    }

    /**
     * Forces state 5, so later isServiceConnected calls fail and post a RetryTask.
     */
    public void disconnect() {
        this.assistViewController.clearLaunchFlags();
        this.connectionManager.setState(5);
    }

    /**
     * Reuses the dialog while it is showing and creates a new one otherwise. Every call schedules
     * a ToastTask 3000 ms later, even when the dialog was already visible.
     */
    private void showLoading(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            if (this.loadingDialog == null || !this.loadingDialog.isShowing()) {
                this.loadingDialog = new ProgressDialog(activity);
                this.loadingDialog.setCanceledOnTouchOutside(false);
                this.loadingDialog.setCancelable(false);
                this.loadingDialog.setMessage(Constants2.getString(StringDecryptor.decrypt("")));
            }
            if (!this.loadingDialog.isShowing()) {
                this.loadingDialog.show();
            }
            this.mainHandler.postDelayed(new ToastTask(this, activity), 3000);
        }
    }

    /**
     * Skips activities that are null or finishing, so dismissing does not touch a window that is
     * going away.
     */
    private void dismissLoading(Activity activity) {
        if (activity != null && !activity.isFinishing() && this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * When connected, it clears any queued action and posts the login with a PushMessage built
     * from the four arguments. Otherwise it shows the loading dialog and stores the arguments
     * under pendingAction 4, which onConnectResult replays through this same method.
     */
    public void loginWithParams(Activity activity, String messageId, String body, String imageUrl, String linkUrl) {
        if (ensureConnected()) {
            this.pendingAction = -1;
            PushMessage pushMessage = new PushMessage();
            pushMessage.setMessageId(messageId);
            pushMessage.setBody(body);
            pushMessage.setImageUrl(imageUrl);
            pushMessage.setLinkUrl(linkUrl);
            this.mainHandler.post(new LoginTask(this, pushMessage, messageId, body, imageUrl, linkUrl, activity));
            return;
        }
        this.pendingAction = 4;
        showLoading(activity);
        this.pendingParam1 = messageId;
        this.pendingActivity = activity;
        this.pendingParam2 = body;
        this.pendingParam3 = imageUrl;
        this.pendingParam4 = linkUrl;
    }

    /**
     * After this, isServiceConnected throws, and init2 can run its setup again because its guard
     * checks this field.
     */
    public void clearContext() {
        this.appContext = null;
    }

    public String getDeviceUuid(Context context) {
        return DeviceInfo2.getInstance(context).getUuid();
    }

    /**
     * Only FORUM is acted on; a null type, or a call made before init2, only logs an error.
     */
    public void jumpTo(VivoConstants.JumpType jumpType) {
        if (jumpType == null) {
            Logger.error(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        } else if (this.appContext == null) {
            Logger.error(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        } else {
            switch (jumpType) {
                case FORUM:
                    jumpToForum();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Chooses the route from login state and the queried version code. Logged in with 1540 or more
     * sends a jump command. Logged in with 600 to 1539 opens a URI with the package name
     * substituted. Not logged in with 1500 or more opens target 2. Every other case, such as
     * logged in at 500 or logged out at 1200, opens the client install activity with the
     * connection id.
     */
    private void jumpToForum() {
        boolean loggedIn;
        int versionCode = AppUtils.getVersionCode(this.appContext, StringDecryptor.decrypt(""));
        if (MessageManager.getInstance().findByPackage(this.packageName) != null) {
            loggedIn = true;
        } else {
            loggedIn = false;
        }
        if (loggedIn && versionCode >= 600) {
            if (versionCode >= 1540) {
                JumpIndirectCommand jumpIndirectCommand = new JumpIndirectCommand();
                jumpIndirectCommand.setParams(VivoConstants.JumpType.FORUM);
                CommandClient.getInstance().sendCommandToServer(this.packageName, jumpIndirectCommand);
            } else {
                HashMap hashMap = new HashMap();
                hashMap.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                hashMap.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                JumpUtils.jumpTo(getCurrentActivity(), StringDecryptor.decrypt("").replace(StringDecryptor.decrypt(""), this.packageName), this.packageName, hashMap);
            }
        } else if (!loggedIn && versionCode >= 1500) {
            HashMap hashMap2 = new HashMap();
            hashMap2.put(StringDecryptor.decrypt(""), "true");
            JumpUtils.jumpTo(getCurrentActivity(), 2, this.packageName, hashMap2);
        } else {
            HashMap hashMap3 = new HashMap();
            hashMap3.put(StringDecryptor.decrypt(""), "26");
            hashMap3.put(StringDecryptor.decrypt(""), getInstance().getConnectionId());
            hashMap3.put(StringDecryptor.decrypt(""), "true");
            JumpUtils.jumpToClientInstallActivity(getCurrentActivity(), StringDecryptor.decrypt(""), this.appContext.getPackageName(), hashMap3);
        }
    }
}
