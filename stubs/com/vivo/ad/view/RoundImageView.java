package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/** Stand-in for the vivo ad SDK's rounded image widget (outside the program): clips to a rounded outline, reports clicks. */
public class RoundImageView extends ImageView {
    public RoundImageView(Context context, final int radius) {
        super(context);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void setOnADWidgetClickListener(ADWidgetClickListener listener) {
        WidgetClicks.bind(this, listener);
    }
}
