/*
 * Fills the forecast grid with one cell per entry, each showing a weather icon, the weekday, and
 * the maximum and minimum temperatures.
 */
package com.garvinex.aclient.adapter.life;

import android.app.Activity;
import android.view.View;

import com.garvinex.aclient.R;
import com.garvinex.aclient.base.BaseAdapter;
import com.garvinex.aclient.mvp.model.Weather;
import com.garvinex.aclient.util.WeatherUtils;

import java.util.List;

/**
 * 天气预报Grid适配器
 *
 */

public class WeatherGridAdapter extends BaseAdapter<Weather.WeatherItem> {

    public WeatherGridAdapter(Activity activity, List<Weather.WeatherItem> list) {
        super(activity, R.layout.grid_life_weather_item, list);
    }

    @Override
    public void bindDataToView(View convertView, Weather.WeatherItem weatherItem) {
        // WeatherUtils picks the icon resource from the item's weather description text.
        setImageViewResId(convertView, R.id.iv_image, WeatherUtils.getWeatherIcon(weatherItem.weatherDesc));
        setTextViewText(convertView, R.id.tv_week, weatherItem.week);
        // A degree sign is appended to each temperature, so cTempMax 28 shows as "28°" and
        // cTempMin 19 shows as "19°".
        setTextViewText(convertView, R.id.tv_max, weatherItem.cTempMax + "°");
        setTextViewText(convertView, R.id.tv_min, weatherItem.cTempMin + "°");
    }
}
