/*
 * Runs the download-or-launch flow for a single app-install ad and relays download progress to
 * listeners. A click first tries a deep link, then an installed app, then a market URL, and only
 * then the download path, which can show a confirmation dialog depending on the network. The
 * shared downloader reports state through one TaskListener, which records a status code (1 idle, 2
 * connecting, 3 active, 4 paused, 5 failed, 6 finished, 7 installed). That listener forwards each
 * event to a local DownloadListenerDispatcher, or through the IListenerManager binder when
 * multi-process mode is on. The lifecycle calls resume() and pause(), which bind and unbind the
 * listener to the downloader under this object's hash code and keep the registered flag in step.
 */
package com.bytedance.sdk.openadsdk.downloadnew.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.IListenerManager;
import com.bytedance.sdk.openadsdk.ITTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.LandingPageOpener;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.SlotInfo;
import com.bytedance.sdk.openadsdk.downloadnew.core.AppDownloadHandler;
import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadListenerDispatcher;
import com.bytedance.sdk.openadsdk.cache2.EventUploader;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.multipro.MultiProcess;
import com.bytedance.sdk.openadsdk.multipro.aidl.BinderPool;
import com.bytedance.sdk.openadsdk.multipro.aidl.listener.AppDownloadListenerImpl;
import com.bytedance.sdk.openadsdk.multipro.aidl.manager.ListenerManagerStub;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.HashUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.utils.ResourceUtils;
import com.bytedance.sdk.openadsdk.utils.WeakHandler;
import com.bytedance.sdk.openadsdk.utils.g;
import com.calsator.download.AppUtils;
import com.calsator.download.StringDecoder;
import com.calsator.download.DownloadInfo;
import com.calsator.download.DownloadInfoProvider;
import com.calsator.download.DownloadTaskInfo;
import com.calsator.download.RetryState;
import com.calsator.download.TaskListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * Implements AppDownloadHandler for callers, and WeakHandler.HandlerCallback so that the delayed
 * market-check message posted on the main looper comes back to handleMessage.
 */
public class AppDownloadController implements AppDownloadHandler, WeakHandler.HandlerCallback {

    /**
     * Cached binder proxy used by DownloadCallbackTask. It stays null until getListenerManager
     * first succeeds.
     */
    protected IListenerManager listenerManager;
    private final AdModel adModel;
    private final SlotInfo appInfo;
    private String tag;
    /**
     * Key under which remote listeners are registered and callbacks are sent, so every process
     * sees the same ad under one identity.
     */
    private String downloadKey;

    /**
     * Set by openMarket and read after the market-check delay to decide whether to fall back to
     * the download click path.
     */
    private boolean autoInstall = true;

    /**
     * Weak so the controller does not keep an Activity alive. onDestroy clears it and sets it to
     * null, setActivity replaces it, and getContext falls back to the global context.
     */
    private WeakReference<Context> contextRef;
    private DownloadListenerDispatcher downloadCallback;

    private int mode = -1;

    /**
     * Looks up binder code 3 from BinderPool on every call until a non-null proxy comes back. A
     * null result makes DownloadCallbackTask.run throw, and run catches that and logs it.
     */
    protected IListenerManager getListenerManager() {
        if (listenerManager == null) {
            listenerManager =
                    ListenerManagerStub
                            .asInterface(BinderPool.getInstance(AdSdkGlobal.getContext()).queryBinder(
                                    3));
        }
        return listenerManager;
    }

    private boolean resumed;

    private DownloadInfo taskInfo;
    private RetryState downloadParams;
    private DownloadInfoProvider downloadRequest;
    /**
     * Starts at 1 (idle), so the first handleDownloadClick takes the prompt-or-start path. After
     * that only the TaskListener callbacks change it.
     */
    private final AtomicInteger downloadStatus = new AtomicInteger(1);
    /**
     * The TaskListener callbacks set or clear it, and so do the click paths. isInstalled reports
     * it.
     */
    private final AtomicBoolean installed = new AtomicBoolean(false);
    /**
     * Lets openDeepLink send its fallback event only once per controller until the app is
     * installed.
     */
    private boolean hasPrompted = false;
    /**
     * Holds the last value passed to setProgressBytes by the listener callbacks.
     */
    private final AtomicLong progressBytes = new AtomicLong();
    private WeakReference<View> attachedView;

    /**
     * True while the downloader listener is bound. resume sets it, while pause and cancel clear
     * it.
     */
    private final AtomicBoolean registered = new AtomicBoolean(false);

    /**
     * appInfo is taken from the model before anything else, because the early return below depends
     * on it.
     */
    public AppDownloadController(Context context, AdModel adModel, String tag) {
        contextRef = new WeakReference<>(context);
        this.adModel = adModel;
        this.appInfo = adModel.getAppInfo();

        this.tag = tag;
        mode = AdUtils.parseSlotId(adModel.getTitle());
        // The model's hashCode is concatenated as text in front of its JSON before hashing. For
        // example, 12345 and {"a":1} become the string 12345{"a":1}, which is then hashed.
        downloadKey = HashUtils.md5(this.adModel.hashCode() + this.adModel.toJson().toString());

        log(StringDecoder.decode("") + this.tag);
        // The early return leaves downloadCallback, taskInfo, downloadParams and downloadRequest
        // null. The public entry points check appInfo and return before touching them.
        if (appInfo == null) {
            LogUtils.error(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        // The global context is seeded only when it is absent, so a context already stored there
        // is kept.
        if (AdSdkGlobal.getContext() == null) {
            AdSdkGlobal.setContext(context);
        }

        // The dispatcher and the three download descriptors are built only for models that have
        // app info. taskInfo supplies the URL for bind, unbind and cancel, and the start time used
        // in download().
        downloadCallback = new DownloadListenerDispatcher();
        this.taskInfo =
                com.bytedance.sdk.openadsdk.downloadnew.a.b.b.a(tag, this.adModel, null).build();
        this.downloadParams =
                com.bytedance.sdk.openadsdk.downloadnew.a.b.b.a(this.adModel).build();
        this.downloadRequest =
                com.bytedance.sdk.openadsdk.downloadnew.a.b.b.a(this.adModel, this.tag).build();
        init();
    }

    /**
     * Reuses the single callbackTask by overwriting its fields before submitting it with a limit
     * of 5. A submission still waiting to run sends whichever values were written last.
     */
    private void sendCallback(String fileName, long totalBytes, long downloadedBytes, String url, String packageName) {
        if (callbackTask == null) {
            callbackTask = new DownloadCallbackTask(fileName, totalBytes, downloadedBytes, url, packageName);
        } else {
            callbackTask.setFileName(fileName);
            callbackTask.setTotalBytes(totalBytes);
            callbackTask.setDownloadedBytes(downloadedBytes);
            callbackTask.setUrl(url);
            callbackTask.setPackageName(packageName);
        }
        ExecutorManager.getInstance().executeLimited(callbackTask, 5);
    }

    /**
     * Every callback stores a status code, updates progressBytes, and then forwards the event
     * either over the binder or to the local dispatcher.
     */
    private final TaskListener downloadListener =
            new TaskListener() {

                @Override
                public void onIdle() {
                    downloadStatus.set(1);
                    log(StringDecoder.decode(""));
                    if (MultiProcess.isEnabled()) {
                        // In multi-process mode, idle and connecting carry zero sizes and no URL
                        // or package.
                        sendCallback(StringDecoder.decode(""), 0, 0, null, null);
                    } else {
                        if (downloadCallback != null) {
                            downloadCallback.onIdle();
                        }
                    }
                }

                @Override
                public void onConnecting(DownloadInfo task, RetryState retryInfo) {
                    downloadStatus.set(2);
                    log(StringDecoder.decode("") + task.getStartTime());
                    setProgressBytes(task.getStartTime());
                    if (MultiProcess.isEnabled()) {
                        sendCallback(StringDecoder.decode(""), 0, 0, null, null);
                    } else {
                        if (downloadCallback != null) {
                            downloadCallback.onIdle();
                        }
                    }
                }

                @Override
                public void onProgress(DownloadTaskInfo task, int retryInfo) {
                    downloadStatus.set(3);
                    // An active download means the app is not installed yet, so the flag is
                    // cleared on every progress event.
                    installed.set(false);
                    setProgressBytes(task.status);
                    log(StringDecoder.decode("") + task.totalBytes + StringDecoder.decode("") + task.downloadedBytes);
                    if (MultiProcess.isEnabled()) {
                        // Sends the real totals, the file name and the app description so the
                        // remote side can show progress.
                        sendCallback(StringDecoder.decode(""), task.totalBytes, task.downloadedBytes, task.fileName, appInfo.getDescription());
                    } else {
                        if (downloadCallback != null) {
                            downloadCallback.onDownloadActive(
                                    task.totalBytes, task.downloadedBytes, task.fileName, appInfo.getDescription());
                        }
                    }

                }

                @Override
                public void onPaused(DownloadTaskInfo task, int retryInfo) {
                    downloadStatus.set(4);
                    // Paused behaves like progress, apart from the status code and the dispatcher
                    // call.
                    installed.set(false);
                    setProgressBytes(task.status);
                    log(StringDecoder.decode("") + task.totalBytes + StringDecoder.decode("") + task.downloadedBytes);

                    if (MultiProcess.isEnabled()) {
                        sendCallback(StringDecoder.decode(""), task.totalBytes, task.downloadedBytes, task.fileName, appInfo.getDescription());
                    } else {
                        if (downloadCallback != null) {
                            downloadCallback.onDownloadPaused(
                                    task.totalBytes, task.downloadedBytes, task.fileName, appInfo.getDescription());
                        }
                    }
                }

                @Override
                public void onFailed(DownloadTaskInfo task) {
                    downloadStatus.set(5);
                    setProgressBytes(task.status);
                    log(StringDecoder.decode("") + task.totalBytes + StringDecoder.decode("") + task.downloadedBytes);

                    if (MultiProcess.isEnabled()) {
                        sendCallback(StringDecoder.decode(""), task.totalBytes, task.downloadedBytes, task.fileName, appInfo.getDescription());
                    } else {
                        if (downloadCallback != null) {
                            downloadCallback.onDownloadFailed(
                                    task.totalBytes, task.downloadedBytes, task.fileName, appInfo.getDescription());
                        }
                    }
                }

                @Override
                public void onInstalled(DownloadTaskInfo task) {
                    downloadStatus.set(7);
                    // Status 7 is the only listener path that sets installed to true.
                    installed.set(true);
                    setProgressBytes(task.status);
                    log(StringDecoder.decode("") + task.totalBytes + StringDecoder.decode("") + task.downloadedBytes);

                    if (MultiProcess.isEnabled()) {
                        sendCallback(StringDecoder.decode(""), task.totalBytes, task.downloadedBytes, task.fileName, appInfo.getDescription());
                    } else {
                        if (downloadCallback != null) {
                            // The local installed callback carries no byte counts, unlike the
                            // remote one.
                            downloadCallback.onInstalled(
                                    task.fileName, appInfo.getDescription());
                        }
                    }
                }

                @Override
                public void onFinished(DownloadTaskInfo task) {
                    // Finished (6) leaves the installed flag unchanged. handleDownloadClick is
                    // what later sets it for status 6.
                    downloadStatus.set(6);
                    setProgressBytes(task.status);
                    log(StringDecoder.decode("") + task.totalBytes + StringDecoder.decode("") + task.downloadedBytes);

                    if (MultiProcess.isEnabled()) {
                        sendCallback(StringDecoder.decode(""), task.totalBytes, task.downloadedBytes, task.fileName, appInfo.getDescription());
                    } else {
                        if (downloadCallback != null) {
                            downloadCallback.onDownloadFinished(
                                    task.totalBytes, task.fileName, appInfo.getDescription());
                        }
                    }
                }
            };


    /**
     * Sends all debug output of this class under one log tag.
     */
    private static void log(String msg) {
        LogUtils.debug(StringDecoder.decode(""), msg);
    }

    /**
     * Works only when hasMarketUrl holds. A successful start posts message 9, and a failed start
     * reports the jump as not successful straight away.
     */
    private boolean tryOpenApp() {
        if (appInfo == null || !hasMarketUrl()) return false;

        boolean opened = openUrl(getContext(), appInfo.getUrl(), adModel, tag);
        if (opened) {
            // Checked again after a delay in handleMsg
            Message message = Message.obtain();
            message.what = 9;
            // After 3000 ms, handleMessage checks whether the host went to the background, which
            // is taken as the sign that the market app came up.
            handler.sendMessageDelayed(message, 3000);
        } else {
            sendDownloadEvent(false);
        }
        return opened;
    }

    /**
     * Open the URL
     *
     * @return boolean returns:
     * True - open successfully
     * False - open failed
     */
    public static boolean openUrl(
            Context context, String url, AdModel adModel, String tag) {
        // Returns false when there is no context. Any Throwable from parsing the URL or starting
        // the activity also gives false, with success still unset.
        if (context == null) {
            return false;
        }

        boolean success = false;
        try {
            // The click is recorded before the start attempt, so it is counted even when
            // startActivity fails.
            if (AdSdkGlobal.getSettings().isClickRecordEnabled()) {
                AdUtils.recordClick(adModel, tag);
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(StringDecoder.decode(""));
            intent.setData(uri);
            // NEW_TASK is added because the context may be an application context rather than an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(StringDecoder.decode(""), url);
            context.startActivity(intent);
            success = true;
        } catch (Throwable e) {

        }
        return success;
    }

    /**
     * After onDestroy, or once the weak reference is cleared, this returns the global context,
     * which may itself be null.
     */
    private Context getContext() {
        if (contextRef != null && contextRef.get() != null) {
            return contextRef.get();
        }
        return AdSdkGlobal.getContext();
    }

    /**
     * Uses the privacy info's policy URL as the link and starts it only if some activity can
     * resolve the intent. It returns true only when that start succeeds.
     */
    public boolean openDeepLink() {
        if (this.adModel.getPrivacyInfo() != null) {
            String dpl = adModel.getPrivacyInfo().getPolicyUrl();
            if (!TextUtils.isEmpty(dpl)) {
                Uri uri = Uri.parse(dpl);
                Intent intent = new Intent(StringDecoder.decode(""));
                intent.setData(uri);
                if (AppUtils.canResolveIntent(getContext(), intent)) {

                    // Starting from a non-Activity context needs NEW_TASK.
                    if (!(getContext() instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    try {
                        if (AdSdkGlobal.getSettings().isClickRecordEnabled()) {
                            AdUtils.recordClick(adModel, tag);
                        }
                        getContext().startActivity(intent);
                        // The local event is sent only when DownloadManager.dispatchEvent returns
                        // false for this tag and model.
                        if (!checkDownloadState(tag, StringDecoder.decode(""), adModel)) {
                            com.bytedance.sdk.openadsdk.c.d.a(getContext(), adModel, tag, StringDecoder.decode(""), (JSONObject) null);
                        }
                        EventUploader.getInstance().start(adModel, tag);
                        return true;
                    } catch (Throwable throwable) {

                        // If the start throws, the landing page is opened when the model has an
                        // SDK version, and false is returned so performClick goes on to the next
                        // path.
                        if (adModel.getSdkVersion() != null) {
                            LandingPageOpener.open(
                                    getContext(),
                                    adModel.getSdkVersion(),
                                    adModel,
                                    AdUtils.parseSlotId(tag),
                                    tag,
                                    true);
                        }
                        return false;
                    }
                }
            }
            // Returns early while a download is active (3) or paused (4), or once a prompt has
            // been recorded without an install. For example, at status 1 the first call sets
            // hasPrompted, and a second call with installed false returns here.
            if (this.downloadStatus.get() == 4
                    || this.downloadStatus.get() == 3
                    || (this.hasPrompted &&
                    !this.installed.get())) {
                return false;
            }
            // Reached only when the policy URL is empty or cannot be resolved. The flag is set
            // before the event so the event is sent once.
            this.hasPrompted = true;
            if (!checkDownloadState(tag, StringDecoder.decode(""), adModel)) {
                com.bytedance.sdk.openadsdk.c.d.a(getContext(), adModel, tag, StringDecoder.decode(""), (JSONObject) null);
            }
        }
        return false;
    }

    @Override
    public boolean openMarket(boolean installImmediately) {
        this.autoInstall = installImmediately;
        return this.tryOpenApp();
    }

    /**
     * Keys passed to addDownloadCallback, kept so that onDestroy can remove each listener from
     * DownloadManager.
     */
    private HashSet<Integer> downloadIds;

    @Override
    public boolean handleDownloadClick() {

        if (this.downloadStatus.get() == 1) {
            int networkQuality = NetworkUtils.getNetworkType(getContext());
            // A network type of 0 means no connection, so only a toast is shown and no download
            // starts.
            if (networkQuality == 0) {
                Toast.makeText(
                        getContext(),
                        ResourceUtils.getStringId(getContext(),

                                StringDecoder.decode("")),
                        Toast.LENGTH_SHORT).show();
            } else if (this.shouldShowDownloadDialog(networkQuality)) {
                this.showDownloadDialog();
            } else {
                this.startDownload();
            }
            return true;
        } else {
            this.download();
            if (this.downloadStatus.get() == 3 || this.downloadStatus.get() == 4) {
                this.installed.set(false);
            } else if (this.downloadStatus.get() == 6) {
                this.installed.set(true);
            }
            return false;
        }
    }

    /**
     * Switches on the prompt mode setting. Mode -1 prompts on any non-free network and mode 0
     * never prompts. Mode 2 skips the prompt for quality 4 and otherwise falls into case 3, which
     * always prompts. Any other mode prompts on a non-free network only when the app size (or
     * 104857600 when the size is unknown or zero) is greater than the no-prompt maximum.
     */
    private boolean shouldShowDownloadDialog(int quality) {
        switch (AdSdkGlobal.getSettings().getDownloadPromptMode()) {
            case -1:
                return !AdSdkManager.getInstance().isFreeNetwork(quality);
            case 2:
                if (quality == 4) {
                    return false;
                }
            case 3:
                return true;
            case 0:
                return false;
            default:
                if (!AdSdkManager.getInstance().isFreeNetwork(quality)) {
                    // Example: an app size of 0 gives a threshold of 104857600. If the setting is
                    // 52428800, the threshold is larger, so the dialog is shown.
                    int threshold =
                            (appInfo != null && appInfo.getAppSize() > 0)
                                    ? (int) appInfo.getAppSize()
                                    : 104857600;
                    return threshold > AdSdkGlobal.getSettings().getMaxSizeWithoutPrompt();
                }
        }
        return false;
    }

    /**
     * The body text includes the app description when there is one. A native dialog is used only
     * when the context is a live Activity, and otherwise the method falls back to
     * showPermissionDialog.
     */
    private void showDownloadDialog() {
        String textDownloadBody =
                ResourceUtils.getString(
                        getContext(), StringDecoder.decode(""));
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getDescription())) {
            textDownloadBody =
                    String.format(
                            ResourceUtils.getString(
                                    getContext(), StringDecoder.decode("")),
                            appInfo.getDescription());
        }
        String positive =
                ResourceUtils.getString(
                        getContext(), StringDecoder.decode(""));
        boolean activityDestroyed = false;

        if (getContext() != null && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            // isDestroyed exists only from API 17, so older versions can check isFinishing alone.
            if (Build.VERSION.SDK_INT >= 17) {
                activityDestroyed = activity.isDestroyed() || activity.isFinishing();
            } else {
                activityDestroyed = activity.isFinishing();
            }
        }

        if (getContext() != null
                && getContext() instanceof Activity
                && !activityDestroyed) {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= 21) {
                builder =
                        new AlertDialog.Builder(
                                getContext(),
                                ResourceUtils.getStyleId(
                                        getContext(),

                                        StringDecoder.decode("")));
            } else {
                builder =
                        new AlertDialog.Builder(
                                getContext(),
                                ResourceUtils.getStyleId(
                                        getContext(),

                                        StringDecoder.decode("")));
            }
            // Only the positive button starts the download. The negative button and cancelling the
            // dialog do nothing, so the status stays idle and the next click prompts again.
            builder
                    .setTitle(positive)
                    .setMessage(textDownloadBody)
                    .setPositiveButton(
                            ResourceUtils.getString(
                                    getContext(), StringDecoder.decode("")),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startDownload();
                                }
                            })
                    .setNegativeButton(
                            ResourceUtils.getString(
                                    getContext(), StringDecoder.decode("")),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                    .setOnCancelListener(
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }
                            });
            builder.show();
            return;
        } else {
            showPermissionDialog(positive, textDownloadBody);
        }
    }

    /**
     * Does nothing if the title or body is empty or there is no app info. Otherwise it passes the
     * label, title, body and a callback whose first method starts the download, while the other
     * two do nothing.
     */
    private void showPermissionDialog(String title, String textDownloadBody) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(textDownloadBody)) return;

        if (appInfo == null) return;

        g.a(
                appInfo.getLabel(),
                title,
                textDownloadBody,
                new g.a() {
                    @Override
                    public void a() {
                        startDownload();
                    }

                    @Override
                    public void b() {
                    }

                    @Override
                    public void c() {
                    }
                });
    }

    /**
     * Runs download() first, then marks installed and records the click when click recording is
     * enabled.
     */
    private void startDownload() {
        prepareDownload();
        installed.set(true);
        if (AdSdkGlobal.getSettings().isClickRecordEnabled()) {
            AdUtils.recordClick(adModel, tag);
        }
    }

    private void prepareDownload() {
        download();
    }

    private void init() {
    }

    /**
     * Requires video info whose source state is 3 and a non-null app URL. tryOpenApp uses this as
     * its gate.
     */
    @Override
    public boolean hasMarketUrl() {
        return adModel != null
                && adModel.getVideoInfo() != null
                && this.appInfo != null
                && adModel.getVideoInfo().getSourceState() == 3
                && this.appInfo.getUrl() != null;
    }

    /**
     * Binds the downloader listener through resume before running init.
     */
    @Override
    public void setup() {
        resume();
        init();
    }

    @Override
    public void cancelDownload() {
        cancel(0);
    }

    /**
     * Tries each way to open the app in turn and stops at the first that succeeds. The deep-link,
     * market and auto-download paths set installed here, and openApp sets it itself. If all of
     * them fail, the click falls through to handleClick.
     */
    @Override
    public void performClick() {
        if (getContext() == null || appInfo == null) return;
        if (this.openDeepLink()) {
            this.installed.set(true);
            return;
        }
        if (openApp()) return;
        if (this.tryOpenApp()) {
            this.installed.set(true);
            return;
        }
        if (this.autoDownload(autoInstall)) {
            this.installed.set(true);
            return;
        }

        handleClick();
    }

    /**
     * Returns without starting in three cases: there is no context or app info, external writes
     * are forbidden and the download directory is outside the data directory, or an unverified ad
     * already has a task under its label. Otherwise it reports the request to the downloader's
     * dispatcher.
     */
    @Override
    public void download() {
        if (getContext() == null || appInfo == null) return;

        TTCustomController controller = AdSdkManager.getInstance().getCustomController();

        if (controller != null && !controller.isCanUseWriteExternal()) {
            try {
                String downloadDir = DownloadManager.downloadDir;
                String internalDir =
                        Environment.getDataDirectory().getAbsolutePath();
                // Example: if the data directory is /data and downloadDir is /sdcard/x, the prefix
                // check fails and nothing is downloaded. A Throwable during the check is ignored
                // and the download goes ahead.
                if (downloadDir != null && !downloadDir.startsWith(internalDir)) {
                    return;
                }
            } catch (Throwable ignored) {
            }
        }

        if (!adModel.isVerified()) {
            // For unverified ads, the label serves as the task key for the duplicate check, and
            // the user gets a toast instead of a second task.
            if (DownloadManager.hasDownloadTask(getContext(), appInfo.getLabel())) {
                log(StringDecoder.decode(""));
                try {
                    Toast.makeText(getContext(), StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                } catch (Exception exception) {
                }
                return;
            }
        }
        log(StringDecoder.decode("") + downloadStatus);
        DownloadManager.getDownloader()
                .dispatcher
                .report(
                        appInfo.getLabel(),
                        taskInfo.getStartTime(),
                        downloadRequest,
                        downloadParams);
        log(StringDecoder.decode("") + downloadStatus);
    }

    /**
     * Clears the bound flag and cancels by the task URL, then re-binds the listener so it goes on
     * receiving state for this task.
     */
    public void cancel(long hasShownPercent) {
        if (appInfo == null) return;
        registered.set(false);
        DownloadManager.getDownloader().cancel(taskInfo.getUrl());
        resume();
    }

    /**
     * The value from getIconUrl is passed as the package path to openInstalledApp. On success the
     * app is marked installed, and the local event is sent only when dispatchEvent returns false.
     */
    @Override
    public boolean openApp() {
        if (appInfo == null) return false;
        String iconUrl = appInfo.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl) && openInstalledApp(getContext(), iconUrl)) {
            installed.set(true);
            if (!checkDownloadState(tag, StringDecoder.decode(""), adModel)) {
                String formActiveExtra = AdUtils.getEventLabel(adModel);
                com.bytedance.sdk.openadsdk.c.d.a(getContext(), adModel, tag, formActiveExtra, (JSONObject) null);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true when the launch intent starts. It also returns true when starting throws, after
     * opening the landing page if the model has an SDK version. It returns false when the app is
     * not installed, has no launch intent, or when the outer check throws.
     */
    public boolean openInstalledApp(Context context, String pkgPath) {
        if (context == null || TextUtils.isEmpty(pkgPath)) return false;
        try {
            if (AppUtils.isPackageInstalled(context, pkgPath)) {
                try {
                    Intent intent = AppUtils.getLaunchIntent(context, pkgPath);
                    if (intent == null) {
                        return false;
                    }
                    if (AdSdkGlobal.getSettings().isClickRecordEnabled()) {
                        AdUtils.recordClick(adModel, tag);
                    }
                    intent.putExtra(StringDecoder.decode(""), true);
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    if (adModel.getSdkVersion() != null) {
                        LandingPageOpener.open(
                                getContext(),
                                adModel.getSdkVersion(),
                                adModel,
                                AdUtils.parseSlotId(tag),
                                tag,
                                true);
                    }

                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Wraps DownloadManager.dispatchEvent with the fixed value 1. The callers send their own event
     * only when this returns false.
     */
    private boolean checkDownloadState(String tag, String label, AdModel adModel) {
        return DownloadManager.dispatchEvent(tag, label, adModel, Integer.valueOf(1));
    }

    /**
     * Binder wrappers that were registered remotely, kept so unregisterRemoteListeners can remove
     * them. Access is synchronized on the list itself.
     */
    private final List<ITTAppDownloadListener> listeners = new ArrayList<>();

    @Override
    public void addAppDownloadListener(TTAppDownloadListener downloadListener) {
        addAppDownloadListener(downloadListener, true);
    }

    /**
     * The local dispatcher is null when the model has no app info, and then only the remote
     * registration runs. The pause and resume afterwards re-bind the downloader listener. pause
     * also unregisters the remote listeners if the Activity has finished.
     */
    @Override
    public void addAppDownloadListener(TTAppDownloadListener downloadListener, boolean isNeedUpdateTaskCallback) {
        if (downloadListener == null) return;
        if (downloadCallback != null) {
            downloadCallback.add(downloadListener);
        }

        if (isNeedUpdateTaskCallback) {
            registerRemoteListener(downloadListener);
        }
        pause();
        resume();
    }

    /**
     * Returns without doing anything unless multi-process mode is on. The binder lookup and
     * registration run on a new thread, and the wrapper is added to listeners only after the
     * registration succeeds.
     */
    private void registerRemoteListener(final TTAppDownloadListener downloadListener) {
        LogUtils.error(StringDecoder.decode(""),
                this.hashCode() + StringDecoder.decode("") + this.downloadKey);

        if (!MultiProcess.isEnabled()) {
            return;
        }
        if (downloadListener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BinderPool binderPool = BinderPool
                            .getInstance(
                                    AdSdkGlobal.getContext());
                    AppDownloadListenerImpl iTTAppDownloadListener =
                            new AppDownloadListenerImpl(downloadListener);
                    IListenerManager listenerManager =
                            ListenerManagerStub
                                    .asInterface(binderPool
                                            .queryBinder(
                                                    3));
                    if (listenerManager != null) {
                        try {
                            listenerManager.registerTTAppDownloadListener(downloadKey, iTTAppDownloadListener);
                            synchronized (listeners) {
                                listeners.add(iTTAppDownloadListener);
                            }

                            LogUtils.error(StringDecoder.decode(""), StringDecoder.decode("") + listeners.size());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    // add downloader listeners
    @Override
    public void addDownloadCallback(int networkQuality, AppDownloadHandler.DownloadCallback downloadListener) {

        // The set is created on first use, and the same network-quality key given twice is stored
        // once.
        if (downloadIds == null) {
            downloadIds = new HashSet<>();
        }
        downloadIds.add(networkQuality);
        DownloadManager.addDownloadListener(
                networkQuality, downloadListener);
    }

    /**
     * Always returns false, so performClick and handleMessage always go on to their next step.
     */
    @Override
    public boolean autoDownload(boolean installImmediately) {
        return false;
    }

    /**
     * Seeds the global context from this controller if it is missing, then re-binds the downloader
     * listener.
     */
    @Override
    public void onResume() {
        if (AdSdkGlobal.getContext() == null) {
            AdSdkGlobal.setContext(getContext());
        }
        resumed = true;

        resume();
    }

    @Override
    public void onPause() {
        resumed = false;
    }

    /**
     * Uses the main looper, so handleMessage runs on the UI thread, where the toast and the dialog
     * in the click path can be shown.
     */
    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * Created when the object is constructed, so sendCallback updates this instance rather than
     * building a new one.
     */
    private DownloadCallbackTask callbackTask = new DownloadCallbackTask();

    /**
     * Clears the local listeners and unbinds the downloader through pause, which may also
     * unregister the remote listeners. It then removes each download callback added by network
     * quality and drops the context reference.
     */
    @Override
    public void onDestroy() {
        if (this.downloadCallback != null) {
            downloadCallback.clear();
        }
        pause();
        if (downloadIds != null) {
            Iterator<Integer> ids = downloadIds.iterator();
            while (ids.hasNext()) {
                DownloadManager.removeDownloadListener(ids.next());
                // Removing through the iterator empties the set while looping, so a second
                // onDestroy finds nothing to remove.
                ids.remove();
            }
        }
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }

    }

    /**
     * A null activity is ignored. Otherwise the context reference is replaced with the activity
     * and the listener is bound again.
     */
    @Override
    public void setActivity(Activity activity) {

        if (activity == null) return;

        LogUtils.error(StringDecoder.decode(""), StringDecoder.decode("") + activity.getLocalClassName());

        contextRef = new WeakReference<Context>(activity);
        resume();
    }

    @Override
    public void setAdView(View view) {
        if (view != null) {
            attachedView = new WeakReference<>(view);
        }
    }

    /**
     * Unregisters the remote listeners only when the stored context is an Activity that
     * AdSdkManager reports as finished. Every other case logs and returns.
     */
    private void checkActivityState() {
        log(StringDecoder.decode(""));
        if (contextRef == null) {
            log(StringDecoder.decode(""));
            return;
        }

        Activity activity = null;
        if (contextRef.get() instanceof Activity) {
            activity = (Activity) contextRef.get();
        }

        if (activity == null) {
            log(StringDecoder.decode(""));
            return;
        }
        if (!AdSdkManager.getInstance().isActivityFinished(activity)) {
            log(StringDecoder.decode(""));
            return;
        }

        unregisterRemoteListeners();
    }

    private boolean skipPrompt = false;

    public void setSkipPrompt(boolean skipPrompt) {
        this.skipPrompt = skipPrompt;
    }

    /**
     * Synchronized together with resume so the flag and the bind or unbind cannot interleave. The
     * unbind uses the same hashCode id that resume binds with.
     */
    private synchronized void pause() {
        log(StringDecoder.decode("") + registered.get());

        if (appInfo == null) return;
        if (registered.get()) {
            registered.set(false);

            DownloadManager.getDownloader()
                    .unbind(taskInfo.getUrl(), this.hashCode());
        }

        checkActivityState();
    }

    /**
     * Binds with this object's hashCode as the id, together with downloadListener and taskInfo,
     * and marks the listener as registered.
     */
    private synchronized void resume() {
        log(StringDecoder.decode("") + registered.get());

        if (appInfo == null) return;
        registered.get();
        registered.set(true);

        DownloadManager.getDownloader().bind(getContext(), this.hashCode(), downloadListener, taskInfo);
    }

    /**
     * Does nothing unless multi-process mode is on. On a new thread it gives up if the binder is
     * null or the list is empty. Otherwise it unregisters each wrapper under downloadKey and
     * empties the list while holding its lock.
     */
    private void unregisterRemoteListeners() {
        LogUtils.error(StringDecoder.decode(""),
                this.hashCode() + StringDecoder.decode("") + this.downloadKey);

        if (!MultiProcess.isEnabled())
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                IListenerManager listenerManager = ListenerManagerStub.asInterface(BinderPool.getInstance(AdSdkGlobal
                        .getContext())
                        .queryBinder(3));
                try {

                    LogUtils.error(StringDecoder.decode(""), StringDecoder.decode("") + listeners.size());

                    if (listenerManager == null || listeners.size() <= 0) {
                        return;
                    }
                    synchronized (listeners) {
                        for (ITTAppDownloadListener iTTAppDownloadListener : listeners) {
                            listenerManager.unregisterTTAppDownloadListener(downloadKey, iTTAppDownloadListener);
                        }
                        listeners.clear();
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean isInstalled() {
        return installed.get();
    }

    public void setProgressBytes(long progressBytes) {
        this.progressBytes.set(progressBytes);
    }

    /**
     * Handles only message 9, which tryOpenApp posts. If AdSdkManager still reports the host in
     * the foreground after the delay, the jump is treated as failed, and with autoInstall the
     * download click path runs. Otherwise the jump is reported as successful.
     */
    @Override
    public void handleMessage(Message message) {
        if (message.what == 9) {
            if (AdSdkManager.getInstance() != null && !AdSdkManager.getInstance().isInBackground()) {
                sendDownloadEvent(false);
                if (autoInstall) {
                    if (!this.autoDownload(autoInstall))
                        handleClick();
                }
                return;
            }

            sendDownloadEvent(true);
        }
    }

    /**
     * Sends one of two events to the event reporter, depending on whether the market jump was seen
     * to take effect.
     */
    private void sendDownloadEvent(boolean jumpSuccess) {
        if (jumpSuccess) {
            com.bytedance.sdk.openadsdk.c.d.a(getContext(), adModel, tag, StringDecoder.decode(""));
        } else {
            com.bytedance.sdk.openadsdk.c.d.a(getContext(), adModel, tag, StringDecoder.decode(""));
        }
    }

    /**
     * The label must be present because download() uses it as the task key.
     */
    private void handleClick() {
        if (this.appInfo == null || this.appInfo.getLabel() == null) return;
        this.handleDownloadClick();
    }

    /**
     * Runnable that holds the last callback values sent by sendCallback. Its run method passes
     * them over the binder under downloadKey and logs any failure instead of throwing.
     */
    class DownloadCallbackTask implements Runnable {

        String fileName;
        long totalBytes;
        long downloadedBytes;
        String url;
        String packageName;

        public DownloadCallbackTask() {
        }

        public DownloadCallbackTask(String fileName,
                                    long totalBytes,
                                    long downloadedBytes,
                                    String url,
                                    String packageName) {
            this.fileName = fileName;
            this.totalBytes = totalBytes;
            this.downloadedBytes = downloadedBytes;
            this.url = url;
            this.packageName = packageName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
        }

        public void setDownloadedBytes(long downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void run() {
            try {
                getListenerManager()
                        .executeAppDownloadCallback(downloadKey, fileName, totalBytes, downloadedBytes, url, packageName);
            } catch (Throwable throwable) {
                LogUtils.warn(StringDecoder.decode(""), StringDecoder.decode(""), throwable);
            }
        }
    }

}
