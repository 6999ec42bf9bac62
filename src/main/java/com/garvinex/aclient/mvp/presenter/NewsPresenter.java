package com.garvinex.aclient.mvp.presenter;

import com.garvinex.aclient.mvp.model.NewsCateItem;

/**
 * Loads news for the given category item, starting at index.
 */
public interface NewsPresenter {
    /**
     * 获得新闻数据
     * @param item
     * @param index
     */
    void doGetNews(NewsCateItem item,int index);
}
