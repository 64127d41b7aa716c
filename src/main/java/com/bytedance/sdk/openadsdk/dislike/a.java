package com.bytedance.sdk.openadsdk.dislike;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

import java.util.List;

/**
 * Told of the ads that the user disliked, with the reasons given; nothing is kept of them.
 */
public class a {
    private static final a instance = new a();

    public static a a() {
        return instance;
    }

    public void a(AdModel ad, List<FilterWord> reasons) {
    }
}
