/*
 * View callback that receives the list of hot search items once it has loaded.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.HotSearchItem;

import java.util.List;

public interface HotSearchView extends BaseView
{
    public void onGetHotSearchFinished(List<HotSearchItem> hotSearchItemsList);
}
