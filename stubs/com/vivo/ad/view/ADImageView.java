package com.vivo.ad.view;

import android.content.Context;
import android.widget.ImageView;

/** Stand-in for the vivo ad SDK's ad widget (outside the program): an image that reports its clicks with their points. */
public class ADImageView extends ImageView {
    public ADImageView(Context context) {
        super(context);
    }

    public void setOnADWidgetClickListener(ADWidgetClickListener listener) {
        WidgetClicks.bind(this, listener);
    }
}
