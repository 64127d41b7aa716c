package com.vivo.unionsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.calsator.download.MainActivity;
import com.calsator.download.Receivers;
import com.vivo.unionsdk.UnionTestSupport;
import com.vivo.unionsdk.callback.Invoker;
import com.vivo.unionsdk.callback.LocalClient;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.sdkplugin.order.OrderManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UnionConnectTest {

    @Test
    public void clientPathConnectsInProcessWhenTheClientAppIsMissing() throws Exception {
        UnionTestSupport.start(true, false);
        UnionTestSupport.idle();

        UnionSdkManager manager = UnionSdkManager.getInstance();
        assertTrue(manager.getCurrentInvoker() instanceof LocalClient);
        assertEquals(0, manager.connectionManager.getState());
        assertTrue(UnionTestSupport.sent("ClientLaunchCommand"));
        assertTrue(UnionTestSupport.sent("ClientReconnectRemoteCommand"));
    }

    @Test
    public void anOrderStoredInAnEarlierRunIsReplayedToTheGameOnConnect() throws Exception {
        UnionTestSupport.reset();
        new OrderManager(UnionTestSupport.app(), null)
                .savePayInfo(new VivoPayInfo(UnionTestSupport.APP_ID, "t-9", "cp-9", null, "600", "gems"));
        UnionTestSupport.start(true, false);
        final List<OrderResultInfo> replayed = new ArrayList<>();
        UnionSdkManager.getInstance().setOrderResultHandler(replayed::add);
        UnionTestSupport.idle();

        assertEquals(1, replayed.size());
        assertEquals("t-9", replayed.get(0).getTransNo());
        assertEquals("cp-9", replayed.get(0).getCpOrderNumber());
        assertEquals("600", replayed.get(0).getProductPrice());
    }

    @Test
    public void aClientPackageChangeReconnects() throws Exception {
        UnionTestSupport.start(true, false);
        UnionTestSupport.idle();
        Invoker before = UnionSdkManager.getInstance().getCurrentInvoker();

        List<PackageChangeReceiver> watches = Receivers.receivers(UnionTestSupport.app(), PackageChangeReceiver.class);
        BroadcastReceiver watch = watches.get(watches.size() - 1);
        // The actions and the package the watch waits for are hidden strings, so they are empty.
        watch.onReceive(UnionTestSupport.app(), new Intent("", Uri.fromParts("", "", null)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        UnionTestSupport.idle();

        assertNotSame(before, UnionSdkManager.getInstance().getCurrentInvoker());
        assertTrue(UnionSdkManager.getInstance().getCurrentInvoker() instanceof LocalClient);
    }

    @Test
    public void twoActionsQueuedWhileConnectingLeaveNoLoadingDialogOnScreenOnceConnected() throws Exception {
        UnionTestSupport.start(true, false);
        UnionTestSupport.idle();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnionSdkManager manager = UnionSdkManager.getInstance();

        manager.connectionManager.setState(2);
        manager.loginWithParams(activity, "open-1", "token-1", "http://img", "playername");
        manager.loginWithParams(activity, "open-2", "token-2", "http://img", "playername");
        manager.connectionManager.onConnectResult(0);
        UnionTestSupport.idle();

        assertFalse(ShadowDialog.getShownDialogs().isEmpty());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
