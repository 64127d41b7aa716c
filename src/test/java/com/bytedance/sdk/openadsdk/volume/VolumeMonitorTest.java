package com.bytedance.sdk.openadsdk.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.calsator.download.Receivers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolumeMonitorTest {

    @Test
    public void theReceiverIsRegisteredButTheHiddenServiceNameGivesNoVolume() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Integer> heard = new ArrayList<>();
        VolumeMonitor monitor = new VolumeMonitor(context);
        monitor.setListener(new e() {
            public void c(int volume) {
                heard.add(volume);
            }
        });
        monitor.register();
        assertTrue(!Receivers.receivers(RuntimeEnvironment.getApplication(), VolumeMonitor.VolumeReceiver.class).isEmpty());
        // Action and extra names are hidden (empty); the audio service's name too, so there is
        // no volume to report.
        context.sendBroadcast(new Intent("").putExtra("", AudioManager.STREAM_MUSIC));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, monitor.getVolume());
        assertTrue(heard.isEmpty());
        monitor.unregister();
    }
}
