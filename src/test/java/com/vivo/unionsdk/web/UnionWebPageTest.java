package com.vivo.unionsdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.calsator.download.MainActivity;
import com.vivo.unionsdk.UnionTestSupport;
import com.vivo.unionsdk.manager.AccountManager;
import com.vivo.unionsdk.manager.SdkInitializer;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.ui.WindowActivity;

import java.util.HashMap;
import java.util.Map;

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

    @Test
    public void aSubresourceThatFailsToLoadLeavesThePageShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebPageWindow page = new WebPageWindow(activity, new HashMap());
        page.tipView = new TextView(activity);
        page.tipView.setVisibility(View.GONE);
        WebResourceRequest image = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse("http://127.0.0.1/logo.png"); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };

        new WebPageClient(page).onReceivedError(new WebView(activity), image, null);
        assertEquals(View.GONE, page.tipView.getVisibility());
    }
}
