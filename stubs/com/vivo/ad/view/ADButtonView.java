package com.vivo.ad.view;

import android.content.Context;
import android.widget.Button;

/** Stand-in for the vivo ad SDK's ad widget (outside the program): a button that reports its clicks with their points. */
public class ADButtonView extends Button {
    public ADButtonView(Context context) {
        super(context);
    }

    public void setOnADWidgetClickListener(ADWidgetClickListener listener) {
        WidgetClicks.bind(this, listener);
    }
}
