// Stand-in for the Umeng analytics SDK: events are not sent anywhere (no analytics service, no network).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onEvent(Context context, String eventId, String label) {
	}
}
