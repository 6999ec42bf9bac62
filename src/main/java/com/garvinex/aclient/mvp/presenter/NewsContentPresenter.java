/*
 * Declares one request for a single news item's content by integer id.
 */
package com.garvinex.aclient.mvp.presenter;

public interface NewsContentPresenter {
    /**
     * 获得新闻内容
     * @param id
     */
    void doGetNewsContent(int id);
}
