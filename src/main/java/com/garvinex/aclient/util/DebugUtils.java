/*
 * Decides whether debug UI is shown, using compile-time flags and a match against one fixed device
 * id.
 */
package com.garvinex.aclient.util;

import android.content.Context;

/**
 * 调试设置
 */
public class DebugUtils {
    private static final boolean DEBUG = true;
    private static final boolean DEBUG_FRAGMENT = true;

    public static boolean isShowDebug(Context context) {
        // Since DEBUG is true, this always returns true; the device check only matters once DEBUG
        // is false.
        return "352000000000001".equals(AndroidUtils.getDeviceId(context)) || DEBUG;
    }

    public static boolean isShowDebugFragment(Context context) {
        return DEBUG_FRAGMENT && "352000000000001".equals(AndroidUtils.getDeviceId(context));
    }

}
