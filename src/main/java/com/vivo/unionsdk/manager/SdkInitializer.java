package com.vivo.unionsdk.manager;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.Constants2;
import com.vivo.unionsdk.DeviceInfo2;
import com.vivo.unionsdk.SdkContext;
import com.vivo.unionsdk.Wave;
import com.vivo.unionsdk.fallback.AssistViewController;
import com.vivo.unionsdk.fallback.DefaultUnionSdk;
import com.vivo.unionsdk.fallback.SdkBridge;
import com.vivo.unionsdk.net.HttpClient;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.report.ReportManager;
import com.vivo.unionsdk.utils.AppUtils;
import com.vivo.unionsdk.utils.Logger;
import com.vivo.unionsdk.utils.MiitHelper;

import java.util.HashMap;

public class SdkInitializer {
    private static SdkInitializer instance;
    private SdkBridge provider;
    private boolean useSecondary;
    private long lastTwoSecondCheck = 0L;
    private long lastOneSecondCheck = 0L;
    private boolean processMismatch;

    private SdkInitializer() {
    }

    public static synchronized SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }

    public boolean throttleOneSecond() {
        if (System.currentTimeMillis() - lastOneSecondCheck < 1000L) {
            return true;
        }
        lastOneSecondCheck = System.currentTimeMillis();
        return false;
    }

    public boolean throttleTwoSeconds() {
        if (System.currentTimeMillis() - lastTwoSecondCheck < 2000L) {
            return true;
        }
        lastTwoSecondCheck = System.currentTimeMillis();
        return false;
    }

    public boolean isUseSecondary() {
        return useSecondary;
    }

    public SdkBridge getProvider() {
        if (provider == null) {
            provider = useSecondary ? new DefaultUnionSdk() : new AssistViewController();
        }
        return provider;
    }

    public void init(Context context, String appId, boolean debug, VivoConfigInfo config) {
        if (context == null) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(""));
        }
        if (Looper.myLooper() != context.getMainLooper()) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(""));
        }
        if (config == null) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(""));
        }

        String processName = config.getProcessName();
        if (TextUtils.isEmpty(processName)) {
            processName = context.getPackageName();
        }
        if (config.getAppType() == -1) {
            config.setAppType(1);
        }

        // Only the configured process initializes the SDK
        if (!processName.equals(AppUtils.getCurrentProcessName(context))) {
            Logger.info(StringDecryptor.decrypt(""),
                    StringDecryptor.decrypt("") + processName + StringDecryptor.decrypt("") + AppUtils.getCurrentProcessName(context));
            processMismatch = true;
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException(StringDecryptor.decrypt(""));
        }

        Wave.init();
        MiitHelper.initMiitLibrary(context);
        SdkContext.init(context);
        ReportManager.init(context, context.getPackageName());
        detectChannel(context, config);
        getProvider().init(context, appId, debug, config);
    }

    public boolean isProcessMismatch() {
        return processMismatch;
    }

    private void detectChannel(Context context, VivoConfigInfo config) {
        if (AppUtils.isDeviceMatched()) {
            useSecondary = DeviceInfo2.getInstance(context).getBoolean(StringDecryptor.decrypt(""));
            fetchConfig(context, StringDecryptor.decrypt(""));
        } else {
            useSecondary = !DeviceInfo2.getInstance(context).getBoolean(StringDecryptor.decrypt(""));
            fetchConfig(context, StringDecryptor.decrypt(""));
        }
        Logger.info(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + AppUtils.isDeviceMatched() + StringDecryptor.decrypt("") + useSecondary);
        if (config.getAppType() == 2) {
            useSecondary = false;
        }
    }

    private void fetchConfig(Context context, String key) {
        if (context == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        params.put(StringDecryptor.decrypt(""), key);
        HttpClient.request(Constants2.CONFIG_URL, params, null, new InitResponseHandler(this, context, context, key));
    }
}
