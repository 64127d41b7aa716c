package com.vivo.unionsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calsator.download.MainActivity;
import com.vivo.unionsdk.UnionTestSupport;
import com.vivo.unionsdk.fallback.SdkBridge;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnionClientCommandsTest {

    @Test
    public void realNameAndGameRequestsGoToTheClientOrAreAnsweredWithoutIt() throws Exception {
        UnionTestSupport.start(true, false);
        UnionTestSupport.idle();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SdkBridge bridge = SdkInitializer.getInstance().getProvider();
        final List<String> heard = new ArrayList<>();

        bridge.getRealNameInfo(activity, new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean verified, int age) {
                heard.add("real name " + verified + " " + age);
            }

            @Override
            public void onGetRealNameInfoFailed() {
                heard.add("real name failed");
            }
        });
        UnionTestSupport.idle();
        assertTrue(UnionTestSupport.sent("GetRealNameInfoCommand"));
        UnionSdkManager.getInstance().onRealNameResult(true, 18);

        bridge.authenticate(activity, "key-1", "data", (key, code, data) -> heard.add("callback " + key + " " + code));
        // Connected in-process (no client app): the community query is answered at once, not kept.
        bridge.queryCommunity((success, code, message) -> heard.add("community " + success));
        UnionTestSupport.idle();
        assertEquals("[real name true 18, callback key-1 , community false]", heard.toString());
    }
}
