/*
 * View callback that receives one weather object once the weather data has loaded.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.Weather;

public interface WeatherView extends BaseView
{
    public void onWeatherFinished(Weather weather);
}
