package com.calsator.download;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public final class DarkThemeViewFactory extends TextViewFactory {
    @Override
    public final TextView getTitleView(Context context) {
        TextView view = super.getTitleView(context);
        view.setTextColor(-855638017);
        SelectorDrawable.Builder builder = new SelectorDrawable.Builder();
        builder.normalDrawable = new ColorDrawable(0);
        builder.focusedDrawable = new ColorDrawable(1728053247);
        builder.pressedDrawable = new ColorDrawable(1728053247);
        applyBackground(view, builder.build());
        return view;
    }

    @Override
    public final TextView getDescView(Context context) {
        TextView view = super.getDescView(context);
        view.setTextColor(-285212673);
        return view;
    }

    @Override
    public final TextView getButtonView(Context context) {
        TextView view = super.getButtonView(context);
        view.setTextColor(-855638017);
        SelectorDrawable.Builder builder = new SelectorDrawable.Builder();
        builder.normalDrawable = new ColorDrawable(0);
        builder.focusedDrawable = new ColorDrawable(1728053247);
        builder.pressedDrawable = new ColorDrawable(1728053247);
        applyBackground(view, builder.build());
        return view;
    }

    @Override
    public final View getAdView(Context context) {
        View view = super.getAdView(context);
        applyBackground(view, new ColorDrawable(-1));
        return view;
    }

    @Override
    public final Drawable getIcon(Context context) {
        return loadDrawable(context, ResourceIds.BarArrowDrawables.bar_arrows_left_white);
    }

    @Override
    public final Drawable getBackground() {
        return new ColorDrawable(-16777216);
    }
}
