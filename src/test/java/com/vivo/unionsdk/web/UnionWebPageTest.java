package com.vivo.unionsdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calsator.download.MainActivity;
import com.vivo.unionsdk.UnionTestSupport;
import com.vivo.unionsdk.manager.SdkInitializer;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.ui.WindowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
    public void theWebPayPageHandsItsResultToTheGameWhenItCloses() throws Exception {
        UnionTestSupport.start(false, false);
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<String> results = new ArrayList<>();
        SdkInitializer.getInstance().getProvider().pay(game,
                new VivoPayInfo(UnionTestSupport.APP_ID, "t-8", "cp-8", null, "600", "gems"),
                (code, info) -> results.add(code + " " + info.getTransNo() + " " + info.getProductPrice()));

        // The page as JumpUtils opens it; its type and address share one hidden key.
        HashMap params = new HashMap();
        params.put(WindowActivity.KEY_WINDOW, "1001");
        params.put("", "1");
        Intent intent = new Intent(game, WindowActivity.class).putExtra(WindowActivity.EXTRA_PARAMS, params);
        ActivityController<WindowActivity> page = Robolectric.buildActivity(WindowActivity.class, intent).setup();
        ViewGroup content = (ViewGroup) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        WebView webView = (WebView) content.getChildAt(0);
        WebPageWindow.JsBridge bridge = (WebPageWindow.JsBridge) shadowOf(webView).getJavascriptInterface("");

        bridge.onPayResult(0, "cp-8", "t-8");
        bridge.close();
        assertEquals(true, page.get().isFinishing());
        page.destroy();
        assertEquals("[0 t-8 600]", results.toString());
    }

    @Test
    public void cookiesAreNotSyncedForAnAddressThatIsNoUrl() {
        assertFalse(CookieHelper.syncCookies(UnionTestSupport.app(), "not an address"));
    }
}
