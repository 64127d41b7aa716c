package com.vivo.unionsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.vivo.unionsdk.manager.SdkInitializer;
import com.vivo.unionsdk.open.VivoConfigInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Test help for the account/pay layer: its singletons outlive a Robolectric test, so each test
 * clears them and starts the layer again as AdManager2 does, with an app id of its own (the
 * program's own id is a hidden string).
 */
public final class UnionTestSupport {
    public static final String APP_ID = "test-app";

    private static final String[][] SINGLETONS = {
            {"com.vivo.unionsdk.manager.SdkInitializer", "instance"},
            {"com.vivo.unionsdk.manager.UnionSdkManager", "sInstance"},
            {"com.vivo.unionsdk.manager.AccountManager", "instance"},
            {"com.vivo.unionsdk.pay.PayManager", "instance"},
            {"com.vivo.sdkplugin.data.MessageManager", "instance"},
            {"com.vivo.unionsdk.DeviceInfo2", "instance"},
            {"com.vivo.unionsdk.DisplayConfig", "instance"},
            {"com.vivo.unionsdk.report.ReportManager", "instance"},
            {"com.vivo.unionsdk.cmd.CommandClient", "instance"},
            {"com.vivo.unionsdk.SdkContext", "context"},
    };

    private UnionTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void reset() throws Exception {
        Field manager = Class.forName("com.vivo.unionsdk.manager.UnionSdkManager").getDeclaredField("sInstance");
        manager.setAccessible(true);
        if (manager.get(null) != null) {
            Field hook = manager.getType().getDeclaredField("shutdownHook");
            hook.setAccessible(true);
            if (hook.get(manager.get(null)) != null) {
                Runtime.getRuntime().removeShutdownHook((Thread) hook.get(manager.get(null)));
            }
        }
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Starts the layer afresh, as AdManager2 does. Through the client app when the config server's
     * switch for this device is on (its key is hidden, so it is stored under ""), else the web
     * fallback. The connection is made when the main looper next runs.
     */
    public static void start(boolean throughClient, boolean selfCheck) throws Exception {
        reset();
        if (throughClient) {
            DeviceInfo2.getInstance(app()).putBoolean("", true);
        }
        init(selfCheck);
    }

    /** The layer's start as AdManager2 calls it, with the test's app id. */
    public static void init(boolean selfCheck) {
        VivoConfigInfo config = new VivoConfigInfo();
        config.setSelfCheck(selfCheck);
        SdkInitializer.getInstance().init(app(), APP_ID, false, config);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the layer sent to the client app, in order. */
    public static List<String> commands() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnionCommand")) {
            sent.add(item.msg);
        }
        return sent;
    }

    public static boolean sent(String commandName) {
        for (String command : commands()) {
            if (command.contains(" -> " + commandName)) {
                return true;
            }
        }
        return false;
    }
}
