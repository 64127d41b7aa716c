package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Stand-in for the vivo ad SDK's view helper (outside the program): the feedback tag and the ad-tag row. */
public class ViewUtils {
    public static TextView buildFeedbackView(Context context) {
        TextView view = new TextView(context);
        view.setText("Feedback");
        view.setTextColor(Color.WHITE);
        return view;
    }

    public static boolean isAddTagToContainer(Context context, String logo, String text, String tag, LinearLayout container) {
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(tag)) {
            return false;
        }
        container.removeAllViews();
        TextView view = new TextView(context);
        view.setText(TextUtils.isEmpty(tag) ? text : tag);
        view.setTextColor(Color.WHITE);
        container.addView(view);
        return true;
    }
}
