/*
 * Declares one request, taking no arguments, for the popular search data.
 */
package com.garvinex.aclient.mvp.presenter;

public interface HotSearchPresenter {
    /**
     * 获得热门搜索的数据
     */
    void doGetHotSearch();
}
