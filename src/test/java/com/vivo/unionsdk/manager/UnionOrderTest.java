package com.vivo.unionsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vivo.unionsdk.DeviceInfo2;
import com.vivo.unionsdk.UnionTestSupport;
import com.vivo.unionsdk.fallback.SdkBridge;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoQueryOrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnionOrderTest {

    @Test
    public void anOrderQueryGoesToTheClientAndItsAnswerReachesTheGame() throws Exception {
        UnionTestSupport.start(true, false);
        UnionTestSupport.idle();
        SdkBridge bridge = SdkInitializer.getInstance().getProvider();
        final List<String> answers = new ArrayList<>();
        bridge.registerOrderResultEventHandler(null);

        bridge.queryOrderResult(new VivoQueryOrderInfo(UnionTestSupport.APP_ID, "t-5"), (status, info) -> answers.add(status + ""));
        bridge.queryOrderResult(new VivoQueryOrderInfo(UnionTestSupport.APP_ID, ""), (status, info) -> answers.add("bad " + status));
        UnionTestSupport.idle();
        assertTrue(UnionTestSupport.sent("QueryOrderCommand"));
        assertEquals("[bad 0]", answers.toString());

        OrderResultInfo answer = new OrderResultInfo.Builder().transNo("t-5").build();
        answer.setOrderStatus(OrderResultInfo.OrderStatus.PAY_SUCCESS);
        UnionSdkManager.getInstance().reportOrderResult(answer, false);
        assertEquals("[bad 0, 1]", answers.toString());
    }

    @Test
    public void theGameCompletingAnOrderClearsItsStoredCopy() throws Exception {
        UnionTestSupport.start(true, false);
        UnionTestSupport.idle();
        SdkBridge bridge = SdkInitializer.getInstance().getProvider();
        bridge.registerOrderResultEventHandler(info -> { });
        UnionSdkManager.getInstance().orderManager
                .savePayInfo(new VivoPayInfo(UnionTestSupport.APP_ID, "t-6", "cp-6", null, "600", "gems"));

        bridge.completeOrder(new OrderResultInfo.Builder().transNo("t-6").build());
        UnionTestSupport.idle();
        assertNull(DeviceInfo2.getInstance(UnionTestSupport.app()).getOrderInfo());
    }
}
