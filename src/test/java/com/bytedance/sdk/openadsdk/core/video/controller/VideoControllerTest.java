package com.bytedance.sdk.openadsdk.core.video.controller;

import static org.junit.Assert.fail;

import android.content.Context;
import android.content.res.Resources;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.core.model.AdModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoControllerTest {

    @Test
    public void aControllerCannotBeBuiltWithoutItsHiddenLayout() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            new BaseVideoController(context, new FrameLayout(context), new AdModel()) {
                protected void onVideoReady() {
                }

                protected void onVideoStart() {
                }

                protected void onResumeStart() {
                }

                protected void onPendingStart() {
                }

                protected void onFirstStart() {
                }

                protected void onVideoSizeChanged(int what, int extra) {
                }

                protected int getPlayType() {
                    return 0;
                }
            };
            fail();
        } catch (Resources.NotFoundException expected) {
            // The player's layout is looked up by a hidden name.
        }
    }
}
