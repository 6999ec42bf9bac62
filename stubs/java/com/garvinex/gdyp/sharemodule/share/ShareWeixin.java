// Stand-in for the maker's share module (private library): WeChat sharing. The WeChat SDK is not available, so the
// text goes to the WeChat app as a plain text share (ACTION_SEND to package com.tencent.mm).
package com.garvinex.gdyp.sharemodule.share;

import android.app.Activity;
import android.content.Intent;

public class ShareWeixin {
	public ShareWeixin(Activity activity) {
	}

	/** toTimeline: to the moments page rather than to a friend (the plain share cannot tell them apart). */
	public void shareWeixin(boolean toTimeline, Activity activity, String imagePath, String url, String title, String content) {
		activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mm")
				.putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, content + " " + url));
	}
}
