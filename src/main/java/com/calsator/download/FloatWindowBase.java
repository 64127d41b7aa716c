/*
 * Shows a view as a floating window that can be dragged, slides to the left or right edge on
 * release and remembers its edge and height between sessions. The constructor prepares window
 * parameters, restores the saved side and y, and gets the view from createView. A touch down
 * cancels the idle timer and a move repositions the window. A release starts an animator whose
 * updates post updateRunnable to step x toward the chosen edge until it is clamped, after which
 * the timer restarts. show adds the window; dismiss saves the position and removes it.
 */
package com.calsator.download;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class FloatWindowBase {
    /**
     * Preference keys under which dismiss stores the side and y that the constructor reads back.
     */
    private static final String KEY_SIDE = StringDecoder.decode("PUNWXh9FJ0s/PEVW");
    private static final String KEY_POSITION_Y = StringDecoder.decode("OUVbSydDK0QS");

    /**
     * Two-second countdown created by initTimer; show and the end of each slide start it, while a
     * touch down and dismiss cancel it.
     */
    public CountDownTimer timer;
    private boolean showing = false;

    public interface ViewProvider {
        View provideView();
    }

    private float rawX;
    private float rawY;
    /**
     * Raw screen position of the last down event, compared with the latest raw position to tell a
     * tap from a drag.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Touch point inside the view at down time, subtracted while dragging so the same spot of the
     * view stays under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Step in pixels that updateRunnable applies to x on each animator update.
     */
    int animOffset;
    /**
     * Edge the window docks to: 0 is the left edge (x = 0), 1 is the right edge (x = screenWidth).
     */
    private int defaultSide = 1;
    private int side = defaultSide;
    /**
     * Display width read once in the constructor, used for the half-screen side test and for
     * clamping x.
     */
    int screenWidth;
    /**
     * updateRunnable is posted here so it runs on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private Interpolator interpolator = new LinearInterpolator();
    Context context;
    /**
     * When non-null, the subclass hooks are skipped and the view comes from provideView; it is
     * still null while the constructor runs, so createView supplies the view there.
     */
    ViewProvider viewProvider;
    private View leftView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    private View rightView;
    /**
     * Set true by updateLayout and updateRunnable, cleared on touch down, at the end of a slide
     * and on dismiss.
     */
    boolean clickPending = false;
    boolean added = false;
    public View view;

    //移动View的时候
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Handles the action codes 0 (down), 2 (move), 1 (up) and 3 (cancel); it returns true in
        // every case so the view consumes the whole gesture.
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
                case 0: {
                    FloatWindowBase.this.clickPending = false;
                    // Stopping the timer on down keeps it from running during a drag; it is
                    // started again when the slide ends or is cancelled.
                    FloatWindowBase.this.timer.cancel();
                    if(FloatWindowBase.this.viewProvider == null) {
                        FloatWindowBase.this.onTouchDown(FloatWindowBase.this.view);
                    }

                    // getX/getY are relative to the view and become the drag offset, while the raw
                    // values are the start point for tap detection.
                    FloatWindowBase.this.touchOffsetX = event.getX();
                    FloatWindowBase.this.touchOffsetY = event.getY();
                    FloatWindowBase.this.downRawX = event.getRawX();
                    FloatWindowBase.this.downRawY = event.getRawY();
                    FloatWindowBase.this.rawX = event.getRawX();
                    FloatWindowBase.this.rawY = event.getRawY();
                    break;
                }
                case 3:
                case 1: {
                    //anim 当前的坐标轴x的值 < 屏幕的宽度/2,
                    if(FloatWindowBase.this.rawX < FloatWindowBase.this.screenWidth / 2) {
                        FloatWindowBase.this.side = 0;
                    } else {
                        FloatWindowBase.this.side = 1;
                    }

                    // A new animator is built on every release; each update copies its value into
                    // animOffset and posts updateRunnable, which does the actual stepping.
                    FloatWindowBase.this.slideAnimator = ValueAnimator.ofInt(new int[]{64});//anim滑动
                    FloatWindowBase.this.slideAnimator.setInterpolator(FloatWindowBase.this.interpolator);
                    FloatWindowBase.this.slideAnimator.setDuration(1000L);
                    FloatWindowBase.this.slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public final void onAnimationUpdate(ValueAnimator animator) {
                            FloatWindowBase.this.animOffset = (Integer) animator.getAnimatedValue();
                            FloatWindowBase.this.handler.post(FloatWindowBase.this.updateRunnable);
                        }
                    });
                        FloatWindowBase.this.slideAnimator.addListener(new Animator.AnimatorListener() {
                        public final void onAnimationStart(Animator animator) {
                        }

                        public final void onAnimationEnd(Animator animator) {
                            // Whether the slide ends normally or is cancelled by updateRunnable, x
                            // is clamped into 0..screenWidth, the layout is pushed, the subclass
                            // is told the new position and the timer starts again.
                            if(FloatWindowBase.this.layoutParams.x < 0) {    //移动动画结束，如果贴的位置 小于0，
                                FloatWindowBase.this.layoutParams.x = 0;               //layoutParams.x = 0；往左边贴
                            } else if(FloatWindowBase.this.layoutParams.x > FloatWindowBase.this.screenWidth) {   //大于屏幕宽度，往右边贴
                                FloatWindowBase.this.layoutParams.x = FloatWindowBase.this.screenWidth;
                            }

                            FloatWindowBase.this.updateLayout();                     //刷新layout

                            FloatWindowBase.this.clickPending = false;
                            if(FloatWindowBase.this.viewProvider == null) {
                                FloatWindowBase.this.onPositionChanged(FloatWindowBase.this.view);
                            } else {
                                FloatWindowBase.ViewProvider viewProvider = FloatWindowBase.this.viewProvider;
                                View provideView = FloatWindowBase.this.view;
                            }

                            FloatWindowBase.this.timer.start();
                        }

                        // Same clean-up as onAnimationEnd, since updateRunnable cancels the
                        // animator once x leaves the open range (0, screenWidth).
                        public final void onAnimationCancel(Animator animator) {
                            if(FloatWindowBase.this.layoutParams.x < 0) {
                                FloatWindowBase.this.layoutParams.x = 0;
                            } else if(FloatWindowBase.this.layoutParams.x > FloatWindowBase.this.screenWidth) {
                                FloatWindowBase.this.layoutParams.x = FloatWindowBase.this.screenWidth;
                            }

                            FloatWindowBase.this.updateLayout();

                            FloatWindowBase.this.clickPending = false;
                            if(FloatWindowBase.this.viewProvider == null) {
                                FloatWindowBase.this.onPositionChanged(FloatWindowBase.this.view);
                            } else {
                                FloatWindowBase.ViewProvider viewProvider = FloatWindowBase.this.viewProvider;
                                View provideView = FloatWindowBase.this.view;
                            }

                            FloatWindowBase.this.timer.start();
                        }

                        public final void onAnimationRepeat(Animator animator) {
                        }
                    });

                    if(!FloatWindowBase.this.slideAnimator.isRunning()) {
                        FloatWindowBase.this.slideAnimator.start();
                    }

                    // A release within a fifth of the view's size of the down point counts as a
                    // click: for a 100×80 view, moves up to 20 px across and 16 px down still call
                    // onClick.
                    if(Math.abs(FloatWindowBase.this.rawX - FloatWindowBase.this.downRawX) > FloatWindowBase.this.view.getWidth() / 5 || Math.abs(FloatWindowBase.this.rawY - FloatWindowBase.this.downRawY) > FloatWindowBase.this.view.getHeight() / 5) {
                        FloatWindowBase.this.clickPending = false;
                    } else if(FloatWindowBase.this.viewProvider == null) {
                        FloatWindowBase.this.onClick();
                    }
                    break;
                }
                case 2: {
                    FloatWindowBase.this.rawX = event.getRawX();
                    FloatWindowBase.this.rawY = event.getRawY();
                    // Moves within a quarter of the view's width on both axes from the down point
                    // are ignored, so small jitter does not move the window; for a 120 px wide
                    // view that allowance is 30 px.
                    if(Math.abs(FloatWindowBase.this.rawX - FloatWindowBase.this.downRawX) <= FloatWindowBase.this.view.getWidth() / 4 && Math.abs(FloatWindowBase.this.rawY - FloatWindowBase.this.downRawY) <= FloatWindowBase.this.view.getWidth() / 4) {
                        FloatWindowBase.this.clickPending = false;
                        break;
                    } else {
                        // x follows the finger minus the down offset, and y also subtracts half
                        // the view height; rawX 500 with offset 40 gives x 460.
                        FloatWindowBase.this.layoutParams.x = ((int) (FloatWindowBase.this.rawX - FloatWindowBase.this.touchOffsetX));
                        FloatWindowBase.this.layoutParams.y = (((int) (FloatWindowBase.this.rawY - FloatWindowBase.this.touchOffsetY)) - FloatWindowBase.this.view.getHeight() / 2);
                    }

                    FloatWindowBase.this.updateLayout();
                    double screenWidth = FloatWindowBase.this.screenWidth / 2;
                    double layoutParamsX = FloatWindowBase.this.layoutParams.x;
                    Double.isNaN(layoutParamsX);
                    Double.isNaN(screenWidth);
                    Math.abs(layoutParamsX - screenWidth);
                }
            }

            return true;
        }
    };
    /**
     * Replaced on each release; updateRunnable reads it and cancels it when x reaches an edge.
     */
    ValueAnimator slideAnimator = null;

    /**
     * Called from the base constructor, so fields a subclass sets in its own constructor are not
     * yet assigned when it runs; returning null makes the constructor throw.
     */
    protected abstract View createView(LayoutInflater inflater);

    /**
     * Subclass hooks; each is called only when viewProvider is null.
     */
    protected abstract void onTouchDown(View view);

    protected abstract void onPositionChanged(View view);

    protected abstract void onClick();

    protected abstract void onDismiss();

    Runnable updateRunnable = new Runnable() {
        // Runs once per animator update. While x is strictly between 0 and screenWidth, it moves x
        // by animOffset toward the chosen side and reports the new position. Once x reaches or
        // passes an edge, it clamps x, cancels the animator and pushes the final layout.
        public final void run() {
            FloatWindowBase.this.clickPending = true;
            if(FloatWindowBase.this.layoutParams.x > 0 && FloatWindowBase.this.layoutParams.x < FloatWindowBase.this.screenWidth) {
                if(FloatWindowBase.this.side == 0) {
                    // Side 0 with x 300 and animOffset 64 gives x 236; on the right side x grows
                    // by the same step.
                    FloatWindowBase.this.layoutParams.x = FloatWindowBase.this.layoutParams.x - FloatWindowBase.this.animOffset;
                } else {
                    FloatWindowBase.this.layoutParams.x = FloatWindowBase.this.layoutParams.x + FloatWindowBase.this.animOffset;
                }

                FloatWindowBase.this.updateLayout();
                double screenWidth = FloatWindowBase.this.screenWidth / 2;
                double layoutParamsX = FloatWindowBase.this.layoutParams.x;
                Double.isNaN(layoutParamsX);
                Double.isNaN(screenWidth);
                Math.abs(layoutParamsX - screenWidth);
                if(FloatWindowBase.this.viewProvider == null) {
                    FloatWindowBase.this.onPositionChanged(FloatWindowBase.this.view);
                }
            } else {
                if(FloatWindowBase.this.layoutParams.x < 0) {
                    FloatWindowBase.this.layoutParams.x = 0;
                } else if(FloatWindowBase.this.layoutParams.x > FloatWindowBase.this.screenWidth) {
                    FloatWindowBase.this.layoutParams.x = FloatWindowBase.this.screenWidth;
                }
                // Cancelling fires onAnimationCancel, which clamps again, notifies
                // onPositionChanged and restarts the timer.
                if(FloatWindowBase.this.slideAnimator.isRunning()) {
                    FloatWindowBase.this.slideAnimator.cancel();
                }
                FloatWindowBase.this.updateLayout();
                FloatWindowBase.this.clickPending = false;
            }
        }
    };

    /**
     * An Activity context uses that Activity's window manager with window type 2; any other
     * context uses the system window service with type 2005 on API 19–23 and 2002 elsewhere.
     */
    protected FloatWindowBase(Context context) {
        this.context = context;
        this.layoutParams = new WindowManager.LayoutParams();
        if(this.context instanceof Activity) {
            this.windowManager = ((Activity) this.context).getWindowManager();
            this.layoutParams.type = 2;
        } else {
            this.windowManager = (WindowManager) this.context.getSystemService(StringDecoder.decode("IkNWTjxd"));
            if(Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT <= 23) {
                this.layoutParams.type = 2005;
            } else {
                this.layoutParams.type = 2002;
            }
        }

        this.added = false;
        this.screenWidth = this.windowManager.getDefaultDisplay().getWidth();
        int screenHeight = this.windowManager.getDefaultDisplay().getHeight();
        this.layoutParams.format = 1;
        this.layoutParams.gravity = 51;
        this.layoutParams.flags = 264;
        // Restores the saved side, defaulting to 1 (right).
        this.side = this.loadInt(KEY_SIDE, this.defaultSide);
        // Default y is a sixth of the screen height, so 1920 gives 320; a saved 0 or a saved value
        // equal to the default both end up at that default.
        int defaultY = screenHeight / 2 / 3;
        int savedY = this.loadInt(KEY_POSITION_Y, defaultY);
        // The window starts docked at x 0 for the left side or at x screenWidth for the right.
        if(this.side == 0) {
            this.layoutParams.x = 0;
        } else {
            this.layoutParams.x = this.screenWidth;
        }
        if(savedY != 0 && savedY != defaultY) {
            this.layoutParams.y = savedY;
        } else {
            this.layoutParams.y = defaultY;
        }

        this.layoutParams.alpha = 1.0F;
        this.layoutParams.width = -2;
        this.layoutParams.height = -2;
        // The timer must exist before the touch listener is attached, because the first down event
        // cancels it.
        this.initTimer();
        LayoutInflater inflater = LayoutInflater.from(this.context);
        this.view = this.viewProvider == null ? this.createView(inflater) : this.viewProvider.provideView();
        if(this.view != null) {
            this.view.setOnTouchListener(this.touchListener);
        } else {
            throw new IllegalArgumentException(StringDecoder.decode("GF9LXnNDKVondW1dXgVDIV0INEZUSDJJLwokJwpRRyNGZA==") + this.getClass().getSimpleName() + StringDecoder.decode("NERcCj5LL09rMk9MZjxNK3wiMF0QA3NEK15rJ09MXyFEZEQ+OUYYCw=="));
        }
    }


    public final void initTimer() {
        // Counts down 2000 ms in 10 ms ticks; while showing is true, each tick and the finish
        // cancel the timer.
        this.timer = new CountDownTimer(2000L, 10L) {
            public final void onTick(long millisUntilFinished) {
                if(FloatWindowBase.this.showing) {
                    FloatWindowBase.this.timer.cancel();
                }
            }

            public final void onFinish() {
                if(FloatWindowBase.this.showing) {
                    FloatWindowBase.this.timer.cancel();
                }
            }
        };
    }


    final void updateLayout() {
        // Pushes layoutParams to the window manager unless showing is true. If the view's top half
        // would reach the screen top (y - height/2 <= 0), y is set to 25 first, so with a 100 px
        // view any y up to 50 becomes 25. Failures are printed and swallowed, so callers never see
        // them.
        this.clickPending = true;

        try {
            if(!this.showing) {
                if(this.layoutParams.y - this.view.getHeight() / 2 <= 0) {
                    this.layoutParams.y = 25;
                    this.clickPending = true;
                }

                this.windowManager.updateViewLayout(this.view, this.layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Adds the view with the layoutParams prepared in the constructor, marks it added and starts
     * the timer.
     */
    public final void show() {
        this.windowManager.addView(this.view, this.layoutParams);
        this.added = true;
        this.timer.start();
    }

    /**
     * Saves side and y before removal so the next instance starts at the same spot; when showing
     * is true it removes leftView or rightView for the current side instead of view. An exception
     * during removal is printed and skips the remaining resets and onDismiss.
     */
    public final void dismiss() {
        this.saveInt(KEY_SIDE, this.side);
        this.saveInt(KEY_POSITION_Y, this.layoutParams.y);
        this.view.clearAnimation();

        try {
            this.timer.cancel();
            if(this.showing) {
                this.windowManager.removeViewImmediate(this.side == 0 ? this.leftView : this.rightView);
            } else {
                this.windowManager.removeViewImmediate(this.view);
            }

            this.showing = false;
            this.added = false;
            this.clickPending = false;
            if(this.viewProvider == null) {
                this.onDismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads from a preferences file opened in mode 0; any exception yields defaultValue.
     */
    private int loadInt(String key, int defaultValue) {
        try {
            return this.context.getSharedPreferences(StringDecoder.decode("M0ZXSydmK00k"), 0).getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * apply() updates the in-memory value at once and writes to disk later; errors are printed and
     * ignored.
     */
    private void saveInt(String key, int value) {
        try {
            SharedPreferences.Editor edit = this.context.getSharedPreferences(StringDecoder.decode("M0ZXSydmK00k"), 0).edit();
            edit.putInt(key, value);
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
