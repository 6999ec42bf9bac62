// Stand-in for the maker's share module (private library): the share description passed between screens as JSON,
// {"shareTypes":"3,4,2,0,1", "<target key>":{"title":..,"content":..,"url":..,"image":..}, ...}.
// Types 0-6 have the keys below; other types (e.g. 7, QR code) are listed but carry no item.
package com.garvinex.gdyp.sharemodule.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareContent {
	private static final String[] KEYS = {"sms", "email", "sina", "weixinFriend", "weixinFriends", "yixinFriend", "yixinFriends"};
	private final JSONObject json;

	public ShareContent(String json) {
		try {
			this.json = new JSONObject(json);
		} catch (JSONException e) {
			throw new IllegalArgumentException("Bad share content: " + json, e);
		}
	}

	public String getShareTypes(String key) {
		return json.optString(key, "");
	}

	/** The item for a target key, or null when the content has none. */
	public JsonShareItem getShareContent(String key) {
		JSONObject o = json.optJSONObject(key);
		return o == null ? null : new JsonShareItem(o.optString("title"), o.optString("content"), o.optString("url"));
	}

	public static String getShareJsonByTypes(int[] types, String title, String imageUrl, String content, String url) {
		try {
			JSONObject o = new JSONObject();
			StringBuilder list = new StringBuilder();
			for (int t : types) {
				list.append(list.length() > 0 ? "," : "").append(t);
				if (t >= 0 && t < KEYS.length) {
					o.put(KEYS[t], new JSONObject().put("title", title).put("content", content).put("url", url).put("image", imageUrl));
				}
			}
			return o.put("shareTypes", list.toString()).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
