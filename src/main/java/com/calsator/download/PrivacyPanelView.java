package com.calsator.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import com.example.vivo_sdk.privacy.Vivo_WebViewActivity;
import com.nearme.offlinesdk.demo.R;

public final class PrivacyPanelView extends FloatWindowBase {

    private Context hostContext;
    static Context appContext;
    View panelView;

    public PrivacyPanelView(Context context) {
        super(context);
        this.hostContext = context;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    @Override
    protected final View createView(LayoutInflater layoutInflater) {
        String brand = DeviceInfo3.getBrand(appContext);
        String firstLayoutKey = StringDecryptor.decrypt("");
        String secondLayoutKey = StringDecryptor.decrypt("");
        String thirdLayoutKey = StringDecryptor.decrypt("");
        try {
            if (brand.equals(firstLayoutKey)) {
                StringDecryptor.decrypt("");
                StringDecryptor.decrypt("");
                panelView = layoutInflater.inflate(R.layout.layout_privacy_panrong, null);
            } else if (brand.equals(secondLayoutKey)) {
                panelView = layoutInflater.inflate(R.layout.layout_privacy_fengrui, null);
            } else if (brand.equals(thirdLayoutKey)) {
                panelView = layoutInflater.inflate(R.layout.layout_privacy_longbi, null);
            }
        } catch (Exception ignored) {
        }
        return panelView;
    }

    @Override
    protected final void onTouchDown(View view) {
        view.clearAnimation();
        view.setTranslationX(0.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }

    @Override
    protected final void onPositionChanged(View view) {
        view.setTranslationX(0.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        if (Build.VERSION.SDK_INT >= 21) {
            view.setRotation(0.0f);
        }
    }

    @Override
    public final void onClick() {
        String url = StringDecryptor.decrypt("");
        Intent intent = new Intent(this.hostContext, Vivo_WebViewActivity.class);
        intent.putExtra(StringDecryptor.decrypt(""), url);
        this.hostContext.startActivity(intent);
    }

    @Override
    public final void onDismiss() {
        if (this.added && (this.context instanceof Activity)) {
            dismiss();
        }
    }
}
