package com.vivo.ad.view;

import android.content.Context;
import android.widget.RelativeLayout;

/** Stand-in for the vivo ad SDK's ad widget (outside the program): a layout that reports its clicks with their points. */
public class ADWidgetLayout extends RelativeLayout {
    public ADWidgetLayout(Context context) {
        super(context);
    }

    public void setOnADWidgetClickListener(ADWidgetClickListener listener) {
        WidgetClicks.bind(this, listener);
    }
}
