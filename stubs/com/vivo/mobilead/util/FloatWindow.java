package com.vivo.mobilead.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** Stand-in for the vivo ad SDK's installed-app tip (outside the program): a small window that opens the new app. */
public class FloatWindow {
    private final Activity activity;
    private PopupWindow popup;

    public FloatWindow(Activity activity) {
        this.activity = activity;
    }

    public void show(final String packageName, String appName) {
        TextView tip = new TextView(activity);
        tip.setText("Open " + appName);
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(Color.rgb(32, 96, 160));
        tip.setPadding(24, 16, 24, 16);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    activity.startActivity(intent);
                }
                dismiss();
            }
        });
        popup = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
