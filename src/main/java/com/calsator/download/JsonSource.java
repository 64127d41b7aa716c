/*
 * Lets an object hand back its own state as a JSON object.
 */
package com.calsator.download;

import org.json.JSONObject;

public interface JsonSource {
    JSONObject toJson();
}
