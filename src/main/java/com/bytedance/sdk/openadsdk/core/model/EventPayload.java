/*
 * Holds a tag, a value and an optional string map, all set through setters, and turns them into a
 * JSONObject whose keys come from StringDecryptor.decrypt.
 */
package com.bytedance.sdk.openadsdk.core.model;

import android.text.TextUtils;

import com.calsator.download.StringDecryptor;

import java.util.Map;

import org.json.JSONObject;

public class EventPayload {
   private String tag;
   private String value;
   private Map<String, String> extras;

   public void setTag(String tag) {
      this.tag = tag;
   }

   public void setValue(String value) {
      this.value = value;
   }

   public void setExtras(Map<String, String> extras) {
      this.extras = extras;
   }

   public JSONObject toJson() {
      JSONObject eventJson = new JSONObject();

      // If either tag or value is null or empty, an empty object is returned, so extras are never
      // emitted on their own.
      if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(value)) {
         return eventJson;
      }

      try {
         eventJson.put(StringDecryptor.decrypt(""), tag);
         eventJson.put(StringDecryptor.decrypt(""), value);

         // Extras go in as a nested object of their own, and that object is added, empty, even
         // when the map is null or has no entries.
         JSONObject extraJson = new JSONObject();
         if (extras != null && extras.size() > 0) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
               extraJson.put(entry.getKey(), entry.getValue());
            }
         }
         eventJson.put(StringDecryptor.decrypt(""), extraJson);
      } catch (Exception ignore) {
      }

      return eventJson;
   }
}
