package com.vivo.unionsdk.callback;

import static org.junit.Assert.assertEquals;

import com.vivo.unionsdk.UnionTestSupport;
import com.vivo.unionsdk.manager.UnionSdkManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnionClientResultTest {

    @Test
    public void payAndRechargeResultsOfTheClientReachTheCallbackKeptUnderTheirNumber() throws Exception {
        UnionTestSupport.start(true, false);
        UnionTestSupport.idle();
        final List<String> results = new ArrayList<>();
        VivoPayCallback callback = (code, info) -> results.add(code + " " + info.getTransNo());
        Field pending = UnionSdkManager.class.getDeclaredField("pendingPayCallbacks");
        pending.setAccessible(true);
        HashMap callbacks = (HashMap) pending.get(UnionSdkManager.getInstance());
        callbacks.put("t-7", callback);
        callbacks.put("r-1", callback);
        callbacks.put("r-2", callback);
        RemoteClient client = new RemoteClient(UnionTestSupport.app(), UnionTestSupport.APP_ID, 1, 700, null);

        // As the client app would answer (a test may have it answer paid).
        client.payCallback.payResult("t-7", true, "0", "", "");
        client.payCallback.rechargeResult("r-1", true, "0", "", "");
        client.payCallback.rechargeResult("r-2", false, "-3", "", "");
        UnionTestSupport.idle();
        assertEquals("[0 t-7, 0 r-1, -3 r-2]", results.toString());
    }
}
