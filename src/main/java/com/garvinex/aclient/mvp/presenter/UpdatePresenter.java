/*
 * Declares one call, taking no arguments, that checks for an update.
 */
package com.garvinex.aclient.mvp.presenter;

public interface UpdatePresenter {
    /**
     * 检测更新
     */
    void doCheckUpdate();
}
