/*
 * Fetches a URL by GET through HttpRequester with no parameters and parses the body as one JSON
 * object, logging failures and returning null.
 */
package com.Syvinix.Translate.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.Syvinix.Translate.network.HttpRequester;

public class JsonFetcher {

	public static JSONObject fetchJson(String url) {
		JSONObject jObj = null;
		String json = "";

		try {

			HttpRequester serviceClient = new HttpRequester();
			Map<String, String> map = new HashMap<String, String>();
			json = serviceClient.makeRequest(url, map, "GET");

		} catch (Exception e) {
			Log.e("log_tag", "Error converting result " + e.toString());
		}

		try {
			// After a failed request json is still empty, so this parse fails and null is
			// returned.
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			Log.e("log_tag", "Error parsing data " + e.toString());
		}

		return jObj;

	}

}
