package com.vivo.unionsdk;

import android.text.TextUtils;

/**
 * Tells the game's own screens from the pages of this layer, which the assist view does not cover.
 */
public final class ActivityMatcher {
    private static final String LAYER_PACKAGE = ActivityMatcher.class.getPackage().getName() + ".";

    private ActivityMatcher() {
    }

    public static boolean isTarget(String className) {
        return !TextUtils.isEmpty(className) && !className.startsWith(LAYER_PACKAGE);
    }
}
