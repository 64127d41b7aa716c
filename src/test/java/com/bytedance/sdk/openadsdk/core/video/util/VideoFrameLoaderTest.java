package com.bytedance.sdk.openadsdk.core.video.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.calsator.download.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class VideoFrameLoaderTest {

    @Test
    public void theFrameAtTheGivenMillisecondReachesTheCallback() throws Exception {
        String path = "/sdcard/ad.mp4";
        Bitmap frame = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(path, 1500 * 1000L, frame);
        final Bitmap[] got = new Bitmap[1];
        VideoFrameLoader.loadFrame(1500, path, new VideoFrameLoader.FrameCallback() {
            @Override
            public void onFrame(Bitmap bitmap) {
                got[0] = bitmap;
            }
        });
        Waits.until(() -> got[0] != null, 60000, true);
        assertEquals(7, got[0].getWidth());
        assertEquals(5, got[0].getHeight());
    }
}
