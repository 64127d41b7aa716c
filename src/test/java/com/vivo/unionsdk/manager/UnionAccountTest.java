package com.vivo.unionsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.calsator.download.MainActivity;
import com.vivo.unionsdk.UnionTestSupport;
import com.vivo.unionsdk.open.VivoAccountCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnionAccountTest {

    @Test
    public void aLoginIsSentToTheClientAndToldToTheGameWithTheNameMasked() throws Exception {
        UnionTestSupport.start(true, false);
        UnionTestSupport.idle();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        SdkInitializer.getInstance().getProvider().registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String name, String openId, String authToken) {
                heard.add(name + "|" + openId + "|" + authToken);
            }

            @Override
            public void onVivoAccountLogout(int code) {
                heard.add("logout " + code);
            }

            @Override
            public void onVivoAccountLoginCancel() {
                heard.add("cancel");
            }
        });
        UnionTestSupport.idle();

        UnionSdkManager.getInstance().loginWithParams(activity, "open-1", "token-1", "http://img", "playername");
        UnionTestSupport.idle();
        assertTrue(UnionTestSupport.sent("ClientLoginCommand"));
        assertEquals(1, heard.size());
        String[] login = heard.get(0).split("\\|");
        assertTrue(login[0].startsWith("play") && login[0].endsWith("e"));
        assertNotEquals("playername", login[0]);
        assertEquals("open-1", login[1]);
        assertEquals("token-1", login[2]);

        UnionSdkManager.getInstance().onLoginResult(0);
        assertEquals("logout 0", heard.get(1));
    }
}
