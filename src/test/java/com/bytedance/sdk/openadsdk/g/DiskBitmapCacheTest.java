package com.bytedance.sdk.openadsdk.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.bytedance.sdk.openadsdk.utils.HashUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiskBitmapCacheTest {

    @Test
    public void aBitmapIsKeptOnDiskForTheNextCache() {
        String key = a_2.a().getCacheKey("http://127.0.0.1:9/logo.png", 10, 10, null);
        assertEquals(HashUtils.md5("http://127.0.0.1:9/logo.png"), key);
        a_2.a().put(key, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The folder's name is hidden: the files go straight into the network layer's cache folder.
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), key).length() > 0);
        assertNotNull(a_2.a().get(key));
    }
}
