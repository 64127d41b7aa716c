package com.vivo.mobilead.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calsator.download.AdManager2;
import com.calsator.download.Receivers;
import com.vivo.mobilead.util.VADLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A start without network re-initialises the ad SDK once the network is back. */
@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {

    @Test
    public void startWithoutNetworkReinitialisesOnceTheNetworkIsBack() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        AdManager2.topApplicationInit(app, app);
        assertEquals(1, networkReceivers(app));

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, networkReceivers(app));

        ShadowLog.clear();
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, networkReceivers(app));
        boolean reinit = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(VADLog.TAG)) {
            reinit |= item.msg.equals("SdkManager: init " + app.getPackageName());
        }
        assertTrue(reinit);
    }

    private static int networkReceivers(Application app) {
        return Receivers.receivers(app, NetworkReceiver.class).size();
    }
}
