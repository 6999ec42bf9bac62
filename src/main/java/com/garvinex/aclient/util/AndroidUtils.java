/*
 * Returns the telephony device id, or null when the call throws for any reason, such as a missing
 * permission or no telephony service.
 */
package com.garvinex.aclient.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class AndroidUtils {

    /**
     * 设备IMEI，无权限或无法获取时返回null
     */
    public static String getDeviceId(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }
}
