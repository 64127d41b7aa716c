/*
 * Describes an ad template, an id, name and URL plus a list of keyed, weighted items, and converts
 * it to and from JSON text. A template is valid only when its id, name and URL are all non-null,
 * and both directions enforce this: toJsonString writes nothing for an invalid template, and
 * fromJson discards one. Parse and write failures come back as null instead of exceptions.
 */
package com.bytedance.sdk.openadsdk.core.model;

import com.calsator.download.StringDecryptor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdTemplate {

    private String templateId;
    private String templateName;
    private String templateUrl;
    private List<TemplateItem> items;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    /**
     * Never returns null: a missing list is created empty on first call and kept.
     */
    public List<TemplateItem> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * A null argument is swapped for a new empty list before it is stored, so the field is never
     * set to null here.
     */
    public void setItems(List<TemplateItem> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
    }

    /**
     * Checks only that the three strings are non-null; empty strings still pass.
     */
    public boolean isValid() {
        return getTemplateUrl() != null && getTemplateName() != null && getTemplateId() != null;
    }


    /**
     * Returns null for an invalid template or when building fails; putOpt skips null item keys and
     * values rather than writing them.
     */
    public String toJsonString() {
        if (isValid()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt(StringDecryptor.decrypt(""), getTemplateId());
                jsonObject.putOpt(StringDecryptor.decrypt(""), getTemplateName());
                jsonObject.putOpt(StringDecryptor.decrypt(""), getTemplateUrl());
                JSONArray jsonArray = new JSONArray();
                if (getItems() != null) {
                    for (TemplateItem item : getItems()) {
                        JSONObject templateItem = new JSONObject();
                        templateItem.putOpt(StringDecryptor.decrypt(""), item.getKey());
                        templateItem.putOpt(StringDecryptor.decrypt(""), item.getValue());
                        templateItem.putOpt(StringDecryptor.decrypt(""), item.getWeight());
                        jsonArray.put(templateItem);
                    }
                }
                jsonObject.putOpt(StringDecryptor.decrypt(""), jsonArray);
                return jsonObject.toString();

            } catch (Throwable e) {


            }

        }
        return null;
    }

    /**
     * A null string, malformed JSON or a template that fromJson rejects all give null.
     */
    public static AdTemplate fromJsonString(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            AdTemplate adTemplate = AdTemplate.fromJson(jsonObject);
            return adTemplate;
        } catch (Exception e) {


        }
        return null;
    }

    /**
     * getString, getJSONArray and getInt throw when a key is missing or has the wrong type, and
     * the catch turns that into null, so one bad item rejects the whole template.
     */
    public static AdTemplate fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        AdTemplate adTemplate = null;
        try {
            adTemplate = new AdTemplate();
            adTemplate.setTemplateId(jsonObject.getString(StringDecryptor.decrypt("")));
            adTemplate.setTemplateName(jsonObject.getString(StringDecryptor.decrypt("")));
            adTemplate.setTemplateUrl(jsonObject.getString(StringDecryptor.decrypt("")));
            JSONArray templateItemArray = jsonObject.getJSONArray(StringDecryptor.decrypt(""));
            List<TemplateItem> itemList = new ArrayList<>();
            if (templateItemArray != null) {
                if (templateItemArray.length() > 0) {
                    for (int i = 0; i < templateItemArray.length(); i++) {
                        JSONObject templateItemObj = templateItemArray.getJSONObject(i);
                        TemplateItem templateItem = new TemplateItem();
                        templateItem.setKey(templateItemObj.getString(StringDecryptor.decrypt("")));
                        templateItem.setValue(templateItemObj.getString(StringDecryptor.decrypt("")));
                        templateItem.setWeight(templateItemObj.getInt(StringDecryptor.decrypt("")));
                        itemList.add(templateItem);
                    }
                }
            }
            adTemplate.setItems(itemList);
            // All three required strings can still be checked here after parsing, and an invalid
            // template is discarded as null.
            if (!adTemplate.isValid()) {
                adTemplate = null;
            }
            return adTemplate;
        } catch (Throwable e) {
        }
        return null;
    }

    public static class TemplateItem {

        private String key;
        private String value;
        private int weight;

        /**
         * Between items, equality depends only on key; an item whose key is null equals no item.
         * Any other type falls back to Object identity.
         */
        @Override
        public boolean equals(Object other) {
            if (other instanceof TemplateItem) {
                if (key != null) {
                    return key.equals(((TemplateItem) other).getKey());
                } else {
                    return false;
                }
            }
            return super.equals(other);
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }
}
