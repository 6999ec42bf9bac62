// Stand-in for the maker's share module (private library): YiXin sharing. The YiXin SDK is not available, so the
// text goes to the YiXin app as a plain text share (ACTION_SEND to package im.yixin); it throws when it is missing.
package com.garvinex.gdyp.sharemodule.share;

import android.content.Context;
import android.content.Intent;

public class ShareYiXin {
	private Context mContext;

	public void init(Context context, String appId) {
		mContext = context;
	}

	/** toTimeline: to the moments page rather than to a friend (the plain share cannot tell them apart). */
	public void sendText(String text, boolean toTimeline) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("im.yixin").putExtra(Intent.EXTRA_TEXT, text);
		mContext.startActivity(send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
