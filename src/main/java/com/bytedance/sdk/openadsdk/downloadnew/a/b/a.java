package com.bytedance.sdk.openadsdk.downloadnew.a.b;

import com.bytedance.sdk.openadsdk.core.c_2;
import com.bytedance.sdk.openadsdk.core.model.k;
import com.calsator.download.StringDecryptor;

import org.json.JSONObject;

public class a {

  public k a;
  public String b;
  public String c;
  public JSONObject d;

  public static a a() {
    return new a();
  }

  public static a a(JSONObject jsonObj) {
    if (jsonObj == null) {
      return null;
    }

    // Values read before a failure are kept; the remaining ones stay null.
    String title = null;
    String url = null;
    JSONObject extras = null;
    k adModel = null;
    try {
      title = jsonObj.optString(StringDecryptor.decrypt(""), null);
      url = jsonObj.optString(StringDecryptor.decrypt(""), null);
      extras = jsonObj.optJSONObject(StringDecryptor.decrypt(""));
      adModel =
          c_2.a(jsonObj.optJSONObject(StringDecryptor.decrypt("")));
    } catch (Exception ignored) {
    }

    return a()
        .a(title)
        .b(url)
        .b(extras)
        .a(adModel);
  }

  public a a(k adModel) {
    this.a = adModel;
    return this;
  }

  public a a(String title) {
    this.b = title;
    return this;
  }

  public a b(String url) {
    this.c = url;
    return this;
  }

  public a b(JSONObject extras) {
    this.d = extras;
    return this;
  }

  public JSONObject b() {
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put(StringDecryptor.decrypt(""), b);
      jsonObj.put(StringDecryptor.decrypt(""), c);
      if (d != null) {
        jsonObj.put(StringDecryptor.decrypt(""), d);
      }
      if (a != null) {
        jsonObj.put(StringDecryptor.decrypt(""), a.ae());
      }
    } catch (Exception ignored) {
    }
    return jsonObj;
  }
}
