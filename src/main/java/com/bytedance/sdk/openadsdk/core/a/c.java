package com.bytedance.sdk.openadsdk.core.a;

import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the ad click handlers: records where and when the user's touch went down and up
 * (and the track of each pointer), then hands the click on with those coordinates.
 */
public abstract class c implements View.OnTouchListener, View.OnClickListener {
    // down x, down y, up x, up y
    protected float r;
    protected float s;
    protected float t_2;
    protected float u;
    // up time, down time
    protected long v;
    protected long w_2;
    // tool type, input device id, input source
    protected int x;
    protected int y;
    protected int z_2;
    protected SparseArray<a> B = new SparseArray<>();

    public static class a {
        public int a;
        public double b;
        public double c;
        public long d;

        public a(int action, double x, double y, long time) {
            this.a = action;
            this.b = x;
            this.c = y;
            this.d = time;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            r = event.getRawX();
            s = event.getRawY();
            w_2 = System.currentTimeMillis();
            x = event.getToolType(0);
            y = event.getDeviceId();
            z_2 = event.getSource();
            B.clear();
        } else if (action == MotionEvent.ACTION_UP) {
            t_2 = event.getRawX();
            u = event.getRawY();
            v = System.currentTimeMillis();
        }
        B.put(event.getPointerId(event.getActionIndex()),
                new a(action, event.getRawX(), event.getRawY(), System.currentTimeMillis()));
        return false;
    }

    @Override
    public void onClick(View view) {
        a(view, (int) r, (int) s, (int) t_2, (int) u);
    }

    public abstract void a(View view, int x1, int y1, int x2, int y2);
}
