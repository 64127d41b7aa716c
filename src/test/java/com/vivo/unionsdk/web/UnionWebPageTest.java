package com.vivo.unionsdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calsator.download.MainActivity;
import com.vivo.unionsdk.UnionTestSupport;
import com.vivo.unionsdk.manager.AccountManager;
import com.vivo.unionsdk.manager.SdkInitializer;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.ui.WindowActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UnionWebPageTest {

    @Test
    public void webLoginAndPayPagesDoNotOpenWhileTheirAddressesAreHidden() throws Exception {
        UnionTestSupport.start(false, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        SdkInitializer.getInstance().getProvider().login(activity);
        SdkInitializer.getInstance().getProvider().pay(activity,
                new VivoPayInfo(UnionTestSupport.APP_ID, "t-8", "cp-8", null, "600", "gems"), (code, info) -> { });
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theWebPayPageOpenedAsTheAccountLayerOpensItClosesAtOnceItsKindHidden() throws Exception {
        UnionTestSupport.start(false, false);
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Kind, address and type share one hidden key: the kind read back is the type, not "1001".
        AccountManager.getInstance().openUrl(game, "http://127.0.0.1/pay", 1);
        Intent intent = shadowOf(game).getNextStartedActivity();
        ActivityController<WindowActivity> page = Robolectric.buildActivity(WindowActivity.class, intent).setup();
        assertEquals(true, page.get().isFinishing());
        assertEquals("1", ((HashMap) intent.getSerializableExtra(WindowActivity.EXTRA_PARAMS)).get(""));
    }

    @Test
    public void cookiesAreNotSyncedForAnAddressThatIsNoUrl() {
        assertFalse(CookieHelper.syncCookies(UnionTestSupport.app(), "not an address"));
    }
}
