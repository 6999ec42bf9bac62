/*
 * Maps a Chinese weather description to an icon resource, and builds a weather URL by appending a
 * city id to a base URL.
 */
package com.garvinex.aclient.util;

import com.garvinex.aclient.R;
import com.garvinex.aclient.URLConstants;

public class WeatherUtils {

    /**
     * 按天气描述选择图标，"晴转多云"之类按"转"前面的天气
     */
    public static int getWeatherIcon(String weatherDesc) {
        // Only the part before 转 counts, so 晴转多云 is matched as 晴 and gets the sunny icon. Null
        // becomes empty and also falls through to sunny.
        String desc = weatherDesc == null ? "" : weatherDesc.split("转")[0];
        // Order matters: 雷阵雨 contains both 雷 and 雨, and it gets the thunder icon only because
        // thunder is tested first.
        if (desc.contains("雷")) {
            return R.mipmap.ic_weather_thunder;
        } else if (desc.contains("雪")) {
            return R.mipmap.ic_weather_snow;
        } else if (desc.contains("雨")) {
            return R.mipmap.ic_weather_rain;
        } else if (desc.contains("雾") || desc.contains("霾") || desc.contains("沙") || desc.contains("尘")) {
            return R.mipmap.ic_weather_fog;
        } else if (desc.contains("阴")) {
            return R.mipmap.ic_weather_overcast;
        } else if (desc.contains("云")) {
            return R.mipmap.ic_weather_cloudy;
        }
        return R.mipmap.ic_weather_sunny;
    }

    public static String getWeatherUrl(String cityId) {
        return URLConstants.BASE_WEATHER_URL + cityId;
    }
}
