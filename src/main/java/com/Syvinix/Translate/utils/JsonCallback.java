/*
 * Receives the parsed JSON of a finished request; JsonFetchTask passes null when its fetch fails.
 */
package com.Syvinix.Translate.utils;

import org.json.JSONObject;

public interface JsonCallback {
    public void onResult(JSONObject object);
}
