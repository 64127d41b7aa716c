package com.vivo.unionsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calsator.download.MainActivity;
import com.vivo.unionsdk.UnionTestSupport;
import com.vivo.unionsdk.fallback.SdkBridge;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.ui.WindowActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnionPayTest {
    private final List<String> results = new ArrayList<>();
    private final VivoPayCallback callback = new VivoPayCallback() {
        @Override
        public void onVivoPayResult(int code, OrderResultInfo orderResultInfo) {
            results.add(code + " " + orderResultInfo.getTransNo());
        }
    };
    private MainActivity activity;
    private SdkBridge bridge;

    @Before
    public void startThroughTheClient() throws Exception {
        UnionTestSupport.start(true, false);
        UnionTestSupport.idle();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = SdkInitializer.getInstance().getProvider();
    }

    private static VivoPayInfo order(String transNo) {
        return new VivoPayInfo(UnionTestSupport.APP_ID, transNo, "cp-" + transNo, null, "600", "gems");
    }

    @Test
    public void payWithoutTheClientAppOpensTheInstallPageAndItsRefusalFailsThePay() {
        bridge.pay(activity, order("t-1"), callback);
        UnionTestSupport.idle();
        assertEquals(WindowActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(results.isEmpty());

        // The install page (or the client) answers: refused, finished.
        UnionSdkManager.getInstance().updateAssistViewState(-1, true, null);
        assertEquals("[-1 t-1]", results.toString());
    }

    @Test
    public void aPayWithoutAGameOrderNumberFailsAtOnce() {
        bridge.pay(activity, new VivoPayInfo(UnionTestSupport.APP_ID, "t-2", "", null, "600", "gems"), callback);
        assertEquals("[-1 t-2]", results.toString());
    }

    @Test
    public void aPayLetThroughReachesThePayPageAndFailsWhenTheClientGoesAway() {
        // What PayTask does once the pay gate lets a pay through (it needs an installed client).
        PayTask.sendPay(UnionSdkManager.getInstance(), activity, order("t-4"), callback, -1);
        assertTrue(UnionTestSupport.commands().toString().contains("page=10"));

        UnionSdkManager.getInstance().cancelAllPendingPay();
        assertEquals("[-100 t-4]", results.toString());
    }

    @Test
    public void aRechargeWhileDisconnectedWaitsForTheConnectionThenFailsWithoutTheClientApp() {
        UnionSdkManager.getInstance().disconnect();
        bridge.recharge(activity, new VivoRechargeInfo(UnionTestSupport.APP_ID, "600"), callback);
        UnionTestSupport.idle();
        UnionTestSupport.idle();
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("-1 "));
    }
}
