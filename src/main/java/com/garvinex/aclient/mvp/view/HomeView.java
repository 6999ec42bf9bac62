/*
 * View callback that receives the home screen content as one data item.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.HomeDataItem;

public interface HomeView extends BaseView
{
    public void onHomeDataFinished(HomeDataItem contentItem);
}
