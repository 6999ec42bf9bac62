/*
 * View callbacks for a finished insert and for prompting the user about a city change.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.CityItem;

public interface CityView extends BaseView
{
    public void onInsertSuccess();

    public void showCityChangedDialog(String message, final CityItem city);
}
