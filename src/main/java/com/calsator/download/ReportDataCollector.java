package com.calsator.download;

import android.content.Context;

import com.bytedance.tea.crash.c;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The abstract class of info collector.
 */
public abstract class ReportDataCollector {

    protected c type;
    protected Context context;
    protected ActivityTracker2 config;
    protected AppInfo appInfo;
    protected DeviceInfo5 deviceInfo;

    ReportDataCollector(final c type, final Context context, final ActivityTracker2 config, final AppInfo appInfo) {
        this.type = type;
        this.context = context;
        this.config = config;
        this.appInfo = appInfo;
        this.deviceInfo = SdkContext.getInstance().startTime;
    }

    public CrashReport collect(CrashReport report) {
        final CrashReport dataMap = null == report ? new CrashReport() : report;
        if (null != this.config) {
            dataMap.putActivityInfo(this.config);
        }
        dataMap.putStartTime(SdkContext.getStartTime());

        boolean isProductMode = !DeviceStateChecker.isDebuggable(this.context);
        dataMap.put(StringDecoder.decode(""), isProductMode);
        dataMap.put(StringDecoder.decode(""), android.os.Process.myPid());
        dataMap.put(StringDecoder.decode(""), this.appInfo.versionCode);

        Map<String, Object> deviceMap = this.deviceInfo.getDeviceMap();
        dataMap.putDeviceMap(deviceMap);

        Map<String, String> extras = SdkContext.getExtras();
        dataMap.putStringMap(extras);
        dataMap.put(SdkContext.getSessionId(), SdkContext.getSessionToken());
        dataMap.putNetworkMap(this.deviceInfo.getNetworkMap());
        dataMap.putStorageInfo(DeviceStorageInfo.getAppDataSize(context));
        Map<String, String> screenInfo = DisplayInfo.getScreenMap(SdkContext.getConfig().screenWidth, SdkContext.getConfig().screenHeight);
        dataMap.putStringMap(screenInfo);
        dataMap.putStorageMap(this.deviceInfo.getStorageMap());
        String sdkLabel = SdkContext.getLabel();
        if (sdkLabel != null) {
            dataMap.put(StringDecoder.decode(""), sdkLabel);
        }

        boolean isInit = SdkContext.isInitialized();
        if (isInit) {
            dataMap.put(StringDecoder.decode(""), 1);
        }
        CallbackRegistry callback = SdkContext.getLogger();
        dataMap.putStringMap(callback.stringExtras);

        UUID uuid = UUID.randomUUID();
        dataMap.put(StringDecoder.decode(""), uuid.toString());

        List<ParamProvider> paramProviderList = SdkContext.getLogger().providers.get(this.type);
        if (paramProviderList != null) {
            JSONObject params = new JSONObject();
            for (ParamProvider provider : paramProviderList) {

                Map<String, String> paramsMap = provider.getParams();
                if (paramsMap != null) {
                    try {
                        for (String key : paramsMap.keySet()) {
                            params.put(key, paramsMap.get(key));
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
            dataMap.put(StringDecoder.decode(""), params);
        }
        return dataMap;
    }
}
