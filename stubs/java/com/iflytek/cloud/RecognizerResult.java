// Stand-in for the iFlytek MSC speech SDK: one dictation result, as the SDK's JSON text
// ({"sn":1,"ls":true,"ws":[{"cw":[{"w":"<words>","sc":0}]}]}).
package com.iflytek.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerResult {
	private final String json;

	public RecognizerResult(String words) {
		String s;
		try {
			JSONObject w = new JSONObject().put("w", words).put("sc", 0);
			JSONObject ws = new JSONObject().put("cw", new JSONArray().put(w));
			s = new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(ws)).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		json = s;
	}

	public String getResultString() {
		return json;
	}
}
