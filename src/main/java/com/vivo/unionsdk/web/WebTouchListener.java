package com.vivo.unionsdk.web;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch gives the page the focus, so its input fields take the keyboard.
 */
class WebTouchListener implements View.OnTouchListener {
    final WebPageWindow owner;

    WebTouchListener(WebPageWindow owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !view.hasFocus()) {
            view.requestFocus();
        }
        return false;
    }
}
