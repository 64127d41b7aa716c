package com.bytedance.sdk.openadsdk.core.model;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdModelJsonTest {

    @Test
    public void anAdsJsonHasOnlyItsLastValueUnderTheHiddenKeyAndReadsBackFromIt() {
        AdModel ad = new AdModel();
        ad.setAdKey("7");
        ad.setDescription("an ad");
        ad.setExtraData("log extra");
        JSONObject json = ad.toJson();
        // The last value put is the log extra.
        assertEquals("{\"\":\"log extra\"}", json.toString());
        AdModel copy = new AdModel();
        copy.fillFromJson(json);
        // A model read back is a download ad whose key and app label are that one value.
        assertEquals(4, copy.getAdType());
        assertEquals("log extra", copy.getAdKey());
        assertEquals("log extra", copy.getAppInfo().getLabel());
    }
}
