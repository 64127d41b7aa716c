package com.calsator.download;

import org.json.JSONObject;

public interface JsonHandler {

	void apply(JSONObject json);

	String getKey();
}
