/*
 * Sends a BaseUMentEvent to the analytics agent, using the activity title as the label when the
 * event has none.
 */
package com.garvinex.aclient.umeng;

import android.text.TextUtils;

import com.garvinex.aclient.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class UMengUtils {

    public static void sendEvent(BaseActivity activity, BaseUMentEvent event) {
        String label = event.label;
        if (TextUtils.isEmpty(label)) {
            // Appending "" turns a null title into the text "null", so the label passed on is
            // never null.
            label = activity.getActivityTitle() + "";
        }
        MobclickAgent.onEvent(activity, event.eventId, label);
    }
}
