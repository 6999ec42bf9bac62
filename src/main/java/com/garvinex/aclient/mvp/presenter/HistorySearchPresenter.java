/*
 * Declares one request, taking no arguments, for previously searched terms.
 */
package com.garvinex.aclient.mvp.presenter;

public interface HistorySearchPresenter {
    /**
     * 获得历史搜索数据
     */
    void doGetHistorySearch();
}
