package com.vivo.ad.view;

import android.view.MotionEvent;
import android.view.View;

/** Part of the vivo ad SDK stand-in (outside the program): records where an ad widget was touched and reports its click. */
final class WidgetClicks implements View.OnTouchListener, View.OnClickListener {
    private final ADWidgetClickListener listener;
    private int downX;
    private int downY;
    private int upX;
    private int upY;

    private WidgetClicks(ADWidgetClickListener listener) {
        this.listener = listener;
    }

    static void bind(View view, ADWidgetClickListener listener) {
        WidgetClicks clicks = new WidgetClicks(listener);
        view.setOnTouchListener(clicks);
        view.setOnClickListener(clicks);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getRawX();
            downY = (int) event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) event.getRawX();
            upY = (int) event.getRawY();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onWidgetClick(view, downX, downY, upX, upY, view instanceof ADButtonView);
        }
    }
}
