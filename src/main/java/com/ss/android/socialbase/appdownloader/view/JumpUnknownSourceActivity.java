package com.ss.android.socialbase.appdownloader.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calsator.download.EventBus;
import com.calsator.download.StringDecoder;

import org.json.JSONObject;

/**
 * Transparent screen that takes the user to the setting that allows installs from this app, and then
 * closes; the install goes on once the setting is on (EventBus watches the return to the app).
 */
public class JumpUnknownSourceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            if (intent != null) {
                // the extras come under the keys EventBus puts them under
                Intent source = intent.getParcelableExtra(StringDecoder.decode(""));
                String options = intent.getStringExtra(StringDecoder.decode(""));
                JSONObject config = options == null ? new JSONObject() : new JSONObject(options);
                EventBus.openSettingsWithCheck(this, source, config);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        finish();
    }
}
