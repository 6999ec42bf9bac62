package com.garvinex.aclient.mvp.presenter;

import com.garvinex.aclient.mvp.model.ModuleCateItem;
import com.garvinex.aclient.mvp.model.ModuleCityItem;

/**
 * Keyword search narrowed by city and category items, with index for the position in the results.
 */
public interface KeywordSearchPresenter {
    /**
     * 获得关键词搜索数据
     * @param index
     * @param keyword
     * @param cityItem
     * @param cateItem
     */
    void doGetKeywordSearch(int index,String keyword,ModuleCityItem cityItem,ModuleCateItem cateItem);
}
