/*
 * Declares one request for constellation detail, keyed by a date string.
 */
package com.garvinex.aclient.mvp.presenter;

public interface ConstellationDetailPresenter {
    /**
     * 获得星座详情详情
     * @param date
     */
    void doGetConstellationDetailItem(String date);
}
