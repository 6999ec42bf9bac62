package com.garvinex.aclient.util;

import android.content.Context;

/**
 * 调试设置
 */
public class DebugUtils {
    private static final boolean DEBUG = true;
    private static final boolean DEBUG_FRAGMENT = true;

    public static boolean isShowDebug(Context context) {
        boolean isdebug = false;
        isdebug = "352000000000001".equals(AndroidUtils.getDeviceId(context)) || DEBUG;
        return isdebug;
    }

    public static boolean isShowDebugFragment(Context context) {
        boolean isDebugFragment = false;
        isDebugFragment = DEBUG_FRAGMENT && "352000000000001".equals(AndroidUtils.getDeviceId(context));
        return isDebugFragment;
    }

}
