// Stand-in for the maker's share module (private library): Weibo sharing. The Weibo SDK is not available, so the
// message goes out as a plain text share (ACTION_SEND) through the system chooser; there is no Weibo response.
package com.garvinex.gdyp.sharemodule.share;

import android.app.Activity;
import android.content.Intent;

public class ShareSina {
	private final Activity mActivity;
	private String mTitle, mText;

	public ShareSina(Activity activity) {
		mActivity = activity;
	}

	public void handleResponse(Intent intent) {
	}

	public void setMessage(String text, String imagePath, Object media, String url, String title) {
		mTitle = title;
		mText = url == null || url.isEmpty() ? text : text + " " + url;
	}

	public void sendRequest() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, mTitle).putExtra(Intent.EXTRA_TEXT, mText);
		mActivity.startActivity(Intent.createChooser(send, mTitle));
	}
}
