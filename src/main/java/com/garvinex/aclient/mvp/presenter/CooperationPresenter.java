/*
 * Declares one paged request for cooperation data by current index.
 */
package com.garvinex.aclient.mvp.presenter;

public interface CooperationPresenter {
    /**
     * 获得洽谈业务数据
     * @param currentIndex
     */
    void doGetCooperationData(int currentIndex);
}
