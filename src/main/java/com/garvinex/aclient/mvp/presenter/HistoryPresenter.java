/*
 * Declares one paged request for browsing history by the current index.
 */
package com.garvinex.aclient.mvp.presenter;

public interface HistoryPresenter {
    /**
     * 获得浏览记录
     * @param currentIndex
     */
    void doGetHistory(int currentIndex);
}
