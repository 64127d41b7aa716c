package com.calsator.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The floating window that PrivacyPanelView is: dragged past an edge, it snaps back onto the screen. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowBaseTest {

    static final class Panel extends FloatWindowBase {
        Panel(Context context) {
            super(context);
        }

        protected View createView(LayoutInflater inflater) {
            return new View(context);
        }

        protected void onTouchDown(View view) {
        }

        protected void onPositionChanged(View view) {
        }

        protected void onClick() {
        }

        protected void onDismiss() {
        }
    }

    @Test
    public void dragPastTheLeftEdgeSnapsToTheEdge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Panel panel = new Panel(activity);
        panel.show();
        assertTrue(panel.added);
        touch(panel.view, MotionEvent.ACTION_DOWN, 10);
        touch(panel.view, MotionEvent.ACTION_MOVE, -30);
        assertEquals(-40, panel.layoutParams.x);
        touch(panel.view, MotionEvent.ACTION_UP, -30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, panel.layoutParams.x);
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100, 0));
    }
}
