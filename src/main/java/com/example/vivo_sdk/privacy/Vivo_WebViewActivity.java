package com.example.vivo_sdk.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.calsator.download.StringDecryptor;

/** Shows the privacy page whose URL PrivacyPanelView hands over, under the caller's (hidden) extra key. */
public class Vivo_WebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra(StringDecryptor.decrypt(""));
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
