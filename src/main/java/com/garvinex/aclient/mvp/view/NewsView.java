/*
 * View callback that receives the loaded news list as news items.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.NewsItem;

import java.util.List;

public interface NewsView extends BaseView
{
    public void onNewsDataFinished(List<NewsItem> newsList);
}
