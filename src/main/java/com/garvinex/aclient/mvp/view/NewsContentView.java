/*
 * View callback that receives a single news item along with its content.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.NewsItem;

public interface NewsContentView extends BaseView
{
    public void onGetNewsContentFinished(NewsItem newsItem);
}
