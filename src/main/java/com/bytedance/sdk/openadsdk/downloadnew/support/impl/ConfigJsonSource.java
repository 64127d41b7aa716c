package com.bytedance.sdk.openadsdk.downloadnew.support.impl;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.AdSdkGlobal;
import com.bytedance.sdk.openadsdk.core.config.SettingsManager;
import com.calsator.download.JsonSource;
import com.calsator.download.RomUtils;
import com.calsator.download.StringDecryptor;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ConfigJsonSource implements JsonSource {

    private static boolean enableFlag = true;
    private static boolean switchM = false;
    private static boolean switchN = true;
    private static String stringO = StringDecryptor.decrypt("");
    private static int intP = 0;
    private static String stringQ = StringDecryptor.decrypt("");
    private static int intT = 1;
    private static int intU = 30;
    private static int intV = 10;
    private static int sdkCacheLimit = 0;
    private static int extraFlag = 0;
    private static volatile ConfigJsonSource instance = null;
    static {
        loadSettings();
    }

    public static ConfigJsonSource getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigJsonSource.class) {
                if (instance == null) {
                    instance = new ConfigJsonSource(context);
                }
            }
        }
        return instance;
    }

    private WeakReference<Context> contextRef;

    public ConfigJsonSource(Context context) {
        this.contextRef = new WeakReference<>(context);
        loadSettings();
    }

    @Override
    public JSONObject toJson() {
        loadSettings();
        return buildJson();
    }

    private static void loadSettings() {
        try {
            SettingsManager sm = AdSdkGlobal.getSettingsManager();
            if (sm != null) {
                enableFlag = sm.isEnableFlagOn();
                switchM = sm.isSwitchMOn();
                switchN = sm.isSwitchNOn();
                stringO = sm.getStringO();
                intP = sm.getIntP();
                stringQ = sm.getStringQ();
                intT = sm.getIntT();
                intU = sm.getIntU();
                intV = sm.getIntV();
                sdkCacheLimit = sm.getSdkCacheLimit();
                extraFlag = sm.getExtraFlag();
            }
        } catch (Throwable ignored) {
        }
    }

    private JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject();
            // Start from a ROM-specific preset when enabled
            if (sdkCacheLimit == 1) {
                if (RomUtils.isRomTypeC()) {
                    String jsonStr = StringDecryptor.decrypt("");
                    json = new JSONObject(jsonStr);
                } else if (RomUtils.isRomTypeB()) {
                    String jsonStr = StringDecryptor.decrypt("");
                    json = new JSONObject(jsonStr);
                }
            }
            json.put(StringDecryptor.decrypt(""), switchM ? 1 : 0);
            json.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            json.put(StringDecryptor.decrypt(""), intT);
            json.put(StringDecryptor.decrypt(""), intU * 1000);
            json.put(StringDecryptor.decrypt(""), intV * 1000);
            json.put(StringDecryptor.decrypt(""), switchN ? 1 : 0);
            json.put(StringDecryptor.decrypt(""), stringO);
            json.put(StringDecryptor.decrypt(""), intP);
            json.put(StringDecryptor.decrypt(""), stringQ);
            json.put(StringDecryptor.decrypt(""), 1);
            json.put(StringDecryptor.decrypt(""), invert(extraFlag));
        } catch (Throwable ignored) {
        }
        return json;
    }

    private int invert(int value) {
        if (value == 1) {
            return 0;
        } else if (value == 0) {
            return 1;
        }
        return 1;
    }
}
