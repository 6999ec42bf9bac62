/*
 * Declares a start call and a stop call for location lookup.
 */
package com.garvinex.aclient.mvp.presenter;

public interface LocationPresenter {
    /**
     * 执行定位
     */
    void executeLocation();

    /**
     * 停止定位
     */
    void stopLocation();
}
