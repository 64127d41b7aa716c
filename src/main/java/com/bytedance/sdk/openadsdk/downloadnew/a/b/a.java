/*
 * Mutable holder for an ad model, a title, a URL and an extras object, with chainable setters and
 * a round trip to JSON. a(JSONObject) parses one, and b() writes one using the same keys from
 * StringDecryptor. Parsing and writing both swallow errors and keep whatever was done before the
 * failure.
 */
package com.bytedance.sdk.openadsdk.downloadnew.a.b;

import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.calsator.download.StringDecryptor;

import org.json.JSONObject;

public class a {

  /**
   * Fields are public and set through the chainable setters; any of them may be null.
   */
  public AdModel a;
  public String b;
  public String c;
  public JSONObject d;

  public static a a() {
    return new a();
  }

  /**
   * Null input gives null rather than an empty instance.
   */
  public static a a(JSONObject jsonObj) {
    if (jsonObj == null) {
      return null;
    }

    // Values read before a failure are kept; the remaining ones stay null.
    String title = null;
    String url = null;
    JSONObject extras = null;
    AdModel adModel = null;
    try {
      // The null fallback keeps a missing title or URL as null instead of an empty string.
      title = jsonObj.optString(StringDecryptor.decrypt(""), null);
      url = jsonObj.optString(StringDecryptor.decrypt(""), null);
      extras = jsonObj.optJSONObject(StringDecryptor.decrypt(""));
      JSONObject adJson = jsonObj.optJSONObject(StringDecryptor.decrypt(""));
      // An AdModel is created only when the nested object exists.
      if (adJson != null) {
        adModel = new AdModel();
        adModel.fillFromJson(adJson);
      }
    } catch (Exception ignored) {
    }

    return a()
        .a(title)
        .b(url)
        .b(extras)
        .a(adModel);
  }

  public a a(AdModel adModel) {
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
      // org.json removes a key when put with a null value, so a null title or URL is left out of
      // the result.
      jsonObj.put(StringDecryptor.decrypt(""), b);
      jsonObj.put(StringDecryptor.decrypt(""), c);
      if (d != null) {
        jsonObj.put(StringDecryptor.decrypt(""), d);
      }
      if (a != null) {
        jsonObj.put(StringDecryptor.decrypt(""), a.toJson());
      }
    } catch (Exception ignored) {
    }
    return jsonObj;
  }
}
