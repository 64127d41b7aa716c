package com.vivo.unionsdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.webkit.URLUtil;

import com.calsator.download.StringDecryptor;
import com.vivo.sdkplugin.data.PushMessage;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.report.ReportHelper;
import com.vivo.unionsdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AccountManager {

    private static AccountManager instance;
    private String packageName;
    private Context appContext;
    private int appType;
    HashMap callbacks;

    // Preferred activity for jumps in openUrl
    Activity currentActivity = null;

    boolean loginInProgress = false;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public void init(Context context, String url, boolean isTestEnv, VivoConfigInfo configInfo) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
            packageName = appContext.getPackageName();
            appType = configInfo.getAppType();

            Logger.d(StringDecryptor.decrypt(""), ((StringDecryptor.decrypt("") + packageName) + (StringDecryptor.decrypt("")) + appType));

            registerLifecycle((Application) appContext);
            return;
        }
        Logger.w(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
    }

    public void registerCallback(Activity activity, VivoAccountCallback accountCallback) {
        if (activity == null) {
            return;
        }
        if (callbacks == null) {
            callbacks = new HashMap();
        }
        callbacks.put(activity.getClass().getCanonicalName(), accountCallback);
    }

    public void notifyAccountChanged(int event, PushMessage pushMessage, int code) {
        if (callbacks != null) {
            for (Map.Entry entry : (Set<Map.Entry>) callbacks.entrySet()) {
                VivoAccountCallback callback = (VivoAccountCallback) entry.getValue();
                if (callback != null) {
                    if ((entry.getKey() != null) && ((entry.getKey()) instanceof String)) {
                        String key = (String) entry.getKey();
                        Logger.i(StringDecryptor.decrypt(""), (StringDecryptor.decrypt("") + key));
                    }
                    Logger.i(StringDecryptor.decrypt(""), (StringDecryptor.decrypt("") + callback.toString()));
                    if ((event == 0) && (pushMessage != null)) {
                        callback.onVivoAccountLogin(pushMessage.getOpenId(), pushMessage.getNickname(), pushMessage.getToken());
                        String target = pushMessage.getTarget();
                        String nickname = pushMessage.getNickname();
                        reportAccountEvent(event, target, nickname);
                        continue;
                    }
                    if (event == 2) {
                        callback.onVivoAccountLogout(code);
                        continue;
                    }
                    callback.onVivoAccountLoginCancel();
                    reportAccountEvent(event, null, null);
                }
            }
        }
    }

    private void reportAccountEvent(int eventType, String target, String nickname) {
        String resultData = null;
        if (eventType == 0) {
            resultData = (StringDecryptor.decrypt(""));
        } else if (eventType == 2) {
            resultData = null;
        } else {
            resultData = (StringDecryptor.decrypt(""));
        }
        HashMap map = new HashMap();
        map.put(StringDecryptor.decrypt(""), (StringDecryptor.decrypt("")));
        map.put(StringDecryptor.decrypt(""), resultData);
        map.put(StringDecryptor.decrypt(""), (StringDecryptor.decrypt("")));
        ReportHelper.report(map, appContext, appType, packageName, target, nickname);
    }

    public void openUrl(Activity activity, String url, int type) {
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put(StringDecryptor.decrypt(""), "1001");
        hashMap.put(StringDecryptor.decrypt(""), url);
        hashMap.put(StringDecryptor.decrypt(""), (String.valueOf(type)));
        if (currentActivity != null) {
            JumpUtils.jumpToClientInstallActivity(currentActivity, (StringDecryptor.decrypt("")), activity.getPackageName(), hashMap);
            return;
        }
        JumpUtils.jumpToClientInstallActivity(activity, (StringDecryptor.decrypt("")), activity.getPackageName(), hashMap);
    }

    private void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new AccountLifecycleCallbacks(this));
    }

}
