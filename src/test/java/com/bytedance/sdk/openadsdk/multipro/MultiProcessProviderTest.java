package com.bytedance.sdk.openadsdk.multipro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiProcessProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsGoThroughTheDeclaredProviderWhoseHiddenPathsKeepNothing() {
        // The start gave the client its context.
        assertTrue(com.bytedance.sdk.openadsdk.multipro.d.a.a());
        com.bytedance.sdk.openadsdk.multipro.d.a.a("settings", "key", "value");
        // The URI's path parts are hidden, so "key" + "settings" is read as the part's name: no
        // part answers, and the default comes back.
        assertEquals("fallback", com.bytedance.sdk.openadsdk.multipro.d.a.b("settings", "key", "fallback"));
        ContentResolver resolver = context.getContentResolver();
        assertNull(resolver.getType(Uri.parse(e.b + "keysettings")));
        // The URI with the empty part name reaches the settings part, which splits the path by a
        // hidden separator and finds no type in it.
        try {
            resolver.getType(Uri.parse(e.b));
        } catch (ArrayIndexOutOfBoundsException expected) {
            return;
        }
        throw new AssertionError("the settings part answered");
    }
}
