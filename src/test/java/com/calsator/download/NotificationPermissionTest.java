package com.calsator.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The notification-permission prompt on the game screen after the program's start. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionTest {

    @Test
    public void requestIsRefusedOnceAtThePromptsHiddenTexts() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        NotificationPermissionHelper.showPermissionDialog(activity, new DialogCallback() {
            public void onAccept() {
                answers.add("accept");
            }

            public void onReject() {
                answers.add("reject");
            }
        });
        // the prompt's texts are looked up by hidden names, so no dialog is built and the request is refused
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Collections.singletonList("reject"), answers);
    }
}
