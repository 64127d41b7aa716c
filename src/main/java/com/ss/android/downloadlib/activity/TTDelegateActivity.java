package com.ss.android.downloadlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.calsator.download.AppContext;
import com.calsator.download.AppRuntime;
import com.calsator.download.AppUtils;
import com.calsator.download.DelegateCallbacks;
import com.calsator.download.ResultListener2;
import com.calsator.download.StringDecoder;

import java.lang.ref.WeakReference;

public class TTDelegateActivity extends Activity {

    private static final String URL_EXTRA_KEY = StringDecoder.decode("");
    private static final String TYPE_EXTRA_KEY = StringDecoder.decode("");

    private static final int TYPE_OPEN_URL = 2;
    private static final int TYPE_REQUEST_PERMISSION = 1;

    protected Intent intent = null;

    public static void startUrlActivity(String url) {
        Intent launchIntent = new Intent(AppContext.getContext(), TTDelegateActivity.class);
        launchIntent.addFlags(268435456);
        launchIntent.putExtra(TYPE_EXTRA_KEY, TYPE_OPEN_URL);
        launchIntent.putExtra(URL_EXTRA_KEY, url);
        if (AppContext.getContext() != null) {
            AppContext.getContext().startActivity(launchIntent);
        }
    }

    public static void ֏(String requestKey, String[] permissions) {
        Intent launchIntent = new Intent(AppContext.getContext(), TTDelegateActivity.class);
        launchIntent.addFlags(268435456);
        launchIntent.putExtra(TYPE_EXTRA_KEY, TYPE_REQUEST_PERMISSION);
        launchIntent.putExtra(StringDecoder.decode(""), requestKey);
        launchIntent.putExtra(StringDecoder.decode(""), permissions);
        if (AppContext.getContext() != null) {
            AppContext.getContext().startActivity(launchIntent);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = 0.0f;
        window.setAttributes(attributes);
        this.intent = getIntent();
        AppRuntime.setTopActivity(this);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        setIntent(newIntent);
        this.intent = newIntent;
        AppRuntime.setTopActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.intent != null) {
            switch (this.intent.getIntExtra(TYPE_EXTRA_KEY, 0)) {
                case 1:
                    String stringExtra = this.intent.getStringExtra(StringDecoder.decode(""));
                    String[] stringArrayExtra = this.intent.getStringArrayExtra(StringDecoder.decode(""));
                    if (TextUtils.isEmpty(stringExtra) || stringArrayExtra == null || stringArrayExtra.length <= 0) {
                        AppUtils.finishActivity(this);
                        break;
                    } else {
                        final String requestKey = stringExtra;
                        ResultListener2 listener = new ResultListener2() {
                            private WeakReference<Activity> activityRef = new WeakReference<>(TTDelegateActivity.this);

                            @Override
                            public final void onDenied(String permission) {
                                DelegateCallbacks.notifyResult(requestKey, permission);
                                AppUtils.finishActivity(this.activityRef.get());
                            }

                            @Override
                            public final void onGranted() {
                                DelegateCallbacks.notifyComplete(requestKey);
                                AppUtils.finishActivity(this.activityRef.get());
                            }
                        };
                        if (Build.VERSION.SDK_INT >= 23) {
                            try {
                                AppRuntime.getDefaultFileOperator().requestPermissions(this, stringArrayExtra, listener);
                                break;
                            } catch (Exception e) {
                                // falls back to the direct callback below
                            }
                        }
                        listener.onGranted();
                        break;
                    }
                case 2:
                    String url = this.intent.getStringExtra(URL_EXTRA_KEY);
                    String intentAction = StringDecoder.decode("");
                    if (!TextUtils.isEmpty(url)) {
                        try {
                            Intent viewIntent = new Intent(intentAction);
                            viewIntent.setData(Uri.parse(url));
                            viewIntent.putExtra(URL_EXTRA_KEY, url);
                            viewIntent.addFlags(268435456);
                            startActivity(viewIntent);
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        } finally {
                            AppUtils.finishActivity(this);
                        }
                    } else {
                        AppUtils.finishActivity(this);
                        break;
                    }
                default:
                    AppUtils.finishActivity(this);
                    break;
            }
            this.intent = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppRuntime.getDefaultFileOperator().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
