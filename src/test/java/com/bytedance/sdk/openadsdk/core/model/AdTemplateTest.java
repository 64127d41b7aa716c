package com.bytedance.sdk.openadsdk.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdTemplateTest {

    @Test
    public void roundTripThroughJsonCollapsesOntoTheOneHiddenKey() {
        AdTemplate template = new AdTemplate();
        template.setTemplateId("t1");
        template.setTemplateName("1.2.0");
        template.setTemplateUrl("http://127.0.0.1/t.html");
        AdTemplate.TemplateItem item = new AdTemplate.TemplateItem();
        item.setKey("http://127.0.0.1/t.js");
        item.setValue("md5");
        item.setWeight(3);
        template.setItems(Collections.singletonList(item));

        AdTemplate restored = AdTemplate.fromJsonString(template.toJsonString());
        // Every JSON key is hidden (empty), so each put overwrites the last: only the item list
        // and, in it, the weight survive.
        assertEquals("[{\"\":3}]", restored.getTemplateName());
        assertEquals(restored.getTemplateName(), restored.getTemplateId());
        assertEquals(1, restored.getItems().size());
        assertEquals("3", restored.getItems().get(0).getKey());
        assertEquals(3, restored.getItems().get(0).getWeight());
    }

    @Test
    public void aTemplateWithoutItsItemListIsNotParsed() throws Exception {
        // Every key is hidden: id, name and address read the one value under "", which is no item list here.
        assertNull(AdTemplate.fromJson(new JSONObject().put("", "2")));
    }
}
