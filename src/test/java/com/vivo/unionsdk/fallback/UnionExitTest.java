package com.vivo.unionsdk.fallback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.calsator.download.MainActivity;
import com.vivo.unionsdk.UnionTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UnionExitTest {

    @Test
    public void quitThroughTheFallbackConfirmsInItsDialogAndFinishesTheGame() throws Exception {
        UnionTestSupport.start(false, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.AD_QuitGame();
        UnionTestSupport.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UnionTestSupport.idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyOnTheExitDialogCancelsTheQuit() throws Exception {
        UnionTestSupport.start(false, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.AD_QuitGame();
        UnionTestSupport.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        UnionTestSupport.idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void quitThroughTheClientPathConfirmsAtOnceWithoutAClientExitPage() throws Exception {
        UnionTestSupport.start(true, false);
        UnionTestSupport.idle();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.AD_QuitGame();
        UnionTestSupport.idle();
        assertTrue(activity.isFinishing());
    }
}
