package com.bytedance.sdk.openadsdk.core.model;

/**
 * A click on an express ad: touch points and times, and the clicked view's place and size.
 */
public class i {
    public final float downX;
    public final float downY;
    public final float upX;
    public final float upY;
    public final long downTime;
    public final long upTime;
    public final int viewX;
    public final int viewY;
    public final int viewWidth;
    public final int viewHeight;

    private i(a builder) {
        this.downX = builder.downX;
        this.downY = builder.downY;
        this.upX = builder.upX;
        this.upY = builder.upY;
        this.downTime = builder.downTime;
        this.upTime = builder.upTime;
        this.viewX = builder.viewX;
        this.viewY = builder.viewY;
        this.viewWidth = builder.viewWidth;
        this.viewHeight = builder.viewHeight;
    }

    public static class a {
        private float downX;
        private float downY;
        private float upX;
        private float upY;
        private long downTime;
        private long upTime;
        private int viewX;
        private int viewY;
        private int viewWidth;
        private int viewHeight;

        public a d(float downX) {
            this.downX = downX;
            return this;
        }

        public a c(float downY) {
            this.downY = downY;
            return this;
        }

        public a b(float upX) {
            this.upX = upX;
            return this;
        }

        public a a(float upY) {
            this.upY = upY;
            return this;
        }

        public a b(long upTime) {
            this.upTime = upTime;
            return this;
        }

        public a a(long downTime) {
            this.downTime = downTime;
            return this;
        }

        public a e(int viewX) {
            this.viewX = viewX;
            return this;
        }

        public a f(int viewY) {
            this.viewY = viewY;
            return this;
        }

        public a g(int viewWidth) {
            this.viewWidth = viewWidth;
            return this;
        }

        public a h(int viewHeight) {
            this.viewHeight = viewHeight;
            return this;
        }

        public i a() {
            return new i(this);
        }
    }
}
