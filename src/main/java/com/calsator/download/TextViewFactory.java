package com.calsator.download;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TextViewFactory {

    public TextView createSelectableTextView(Context context) {
        return new TextView(context);
    }

    public TextView createSelectableButton(Context context) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setClickable(true);
        return button;
    }

    public static Drawable loadDrawable(Context context, int resId) {
        try {
            return context.getDrawable(resId);
        } catch (Exception e) {
            return null;
        }
    }

    public void applyBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public TextView getTitleView(Context context) {
        TextView view = createSelectableTextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        return view;
    }

    public TextView getDescView(Context context) {
        TextView view = createSelectableTextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return view;
    }

    public TextView getButtonView(Context context) {
        return createSelectableButton(context);
    }

    public View getAdView(Context context) {
        return new FrameLayout(context);
    }

    public Drawable getIcon(Context context) {
        return loadDrawable(context, ResourceIds.BarArrowDrawables.bar_arrows_left_black);
    }

    public Drawable getBackground() {
        return new ColorDrawable(-1);
    }
}
