package com.calsator.download;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportJsonBuilder {

	public static String build(String app, String installId, boolean encrypt, String info) {

		JSONObject root = new JSONObject();

		try {
			root.put(StringDecoder.decode(""), app);

			if (!TextUtils.isEmpty(installId)) {
				root.put(StringDecoder.decode(""), installId);
			}

			root.put(StringDecoder.decode(""), encrypt);

			root.put(StringDecoder.decode(""), info);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root.toString();
	}

}
