// Stand-in for the maker's share module (private library): what is shared through one target.
package com.garvinex.gdyp.sharemodule.model;

public class JsonShareItem {
	private final String title, content, url;

	public JsonShareItem(String title, String content, String url) {
		this.title = title;
		this.content = content;
		this.url = url;
	}

	public String getShareTitle() {
		return title;
	}

	public String getShareContent() {
		return content;
	}

	public String getShareUrl() {
		return url;
	}
}
