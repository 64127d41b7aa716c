package com.calsator.download;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public final class SelectorDrawable extends StateListDrawable {

    public static final class Builder {
        public Drawable normalDrawable;
        public Drawable focusedDrawable;
        public Drawable pressedDrawable;

        public SelectorDrawable build() {
            SelectorDrawable drawable = new SelectorDrawable();
            if (pressedDrawable != null) {
                drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            }
            if (focusedDrawable != null) {
                drawable.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
            }
            if (normalDrawable != null) {
                drawable.addState(new int[]{}, normalDrawable);
            }
            return drawable;
        }
    }
}
