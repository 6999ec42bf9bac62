/*
 * Declares one request for a category list, keyed by category id.
 */
package com.garvinex.aclient.mvp.presenter;

public interface CatePresenter {
    /**
     * 获得分类
     */
    void doGetCate(String cateId);
}
