package com.bytedance.sdk.openadsdk.dislike;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ads that the user disliked, with the reasons given.
 */
public class a {
    private static final a instance = new a();
    private final Map<String, List<FilterWord>> disliked = Collections.synchronizedMap(new HashMap<String, List<FilterWord>>());

    public static a a() {
        return instance;
    }

    public void a(AdModel ad, List<FilterWord> reasons) {
        if (ad != null) {
            disliked.put(ad.getAdKey(), reasons);
        }
    }
}
