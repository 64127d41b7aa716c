package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.managers.plugin.PM;
import com.qq.e.comm.managers.setting.SM;
import com.qq.e.comm.managers.status.APPStatus;
import com.qq.e.comm.managers.status.DeviceStatus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the second ad SDK's manager (outside the program): keeps the app id, device state, settings and plugin manager. */
public class GDTADManager {
    public static final ExecutorService INIT_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final GDTADManager INSTANCE = new GDTADManager();
    private volatile boolean initialized;
    private APPStatus appStatus;
    private DeviceStatus deviceStatus;
    private SM sm;
    private PM pm;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public synchronized boolean initWith(Context context, String appId) {
        if (!initialized) {
            Context appContext = context.getApplicationContext();
            appStatus = new APPStatus(appId);
            deviceStatus = new DeviceStatus(appContext);
            sm = new SM();
            pm = new PM(appContext);
            initialized = true;
        }
        return true;
    }

    public APPStatus getAppStatus() {
        return appStatus;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public SM getSM() {
        return sm;
    }

    public PM getPM() {
        return pm;
    }
}
