/*
 * Event carrying a CityItem; CityFragment posts it on the default EventBus after the user switches
 * to the located city.
 */
package com.garvinex.aclient.eventbus;

import com.garvinex.aclient.mvp.model.CityItem;

public class OnCityChangedEvent {
    public CityItem cityItem;
    /**
     * Stays false unless the two-argument constructor sets it.
     */
    public boolean isFromWeather = false;

    public OnCityChangedEvent(CityItem cityItem) {
        this.cityItem = cityItem;
    }

    public OnCityChangedEvent(CityItem cityItem, boolean isFromWeather) {
        this.cityItem = cityItem;
        this.isFromWeather = isFromWeather;
    }
}
