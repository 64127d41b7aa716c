package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.calsator.download.StringDecryptor;
import com.vivo.unionsdk.utils.Logger;
import com.vivo.unionsdk.web.WebPageWindow;

import java.util.HashMap;

/**
 * Hosts the layer's pages. The page comes from the parameters it is opened with: "1001" under the
 * hidden key that AccountManager.openUrl writes it under is the web login/pay page. A page this build
 * does not hold (the client-install page) closes at once.
 */
public class WindowActivity extends Activity {
    public static final String EXTRA_TARGET = "target";
    public static final String EXTRA_PARAMS = "params";
    static final String WEB_WINDOW = "1001";

    private BaseWindow window;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap params = (HashMap) getIntent().getSerializableExtra(EXTRA_PARAMS);
        if (params != null && WEB_WINDOW.equals(params.get(StringDecryptor.decrypt("")))) {
            window = new WebPageWindow(this, params);
        }
        if (window == null) {
            Logger.warn("WindowActivity", "no page for " + getIntent().getStringExtra(EXTRA_TARGET) + " " + params);
            finish();
            return;
        }
        window.onCreate();
    }

    @Override
    protected void onDestroy() {
        if (window != null) {
            window.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (window == null || !window.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
