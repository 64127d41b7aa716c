package com.vivo.ad.view;

import android.view.View;

/** Stand-in for the vivo ad SDK's click listener of its ad widgets (outside the program): touch-down and touch-up points. */
public interface ADWidgetClickListener {
    void onWidgetClick(View view, int downX, int downY, int upX, int upY, boolean isButton);
}
