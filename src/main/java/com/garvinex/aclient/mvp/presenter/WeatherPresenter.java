/*
 * Declares one request, taking no arguments, for the weather data.
 */
package com.garvinex.aclient.mvp.presenter;

public interface WeatherPresenter {
    /**
     * 获得天气
     */
    void doGetWeather();
}
