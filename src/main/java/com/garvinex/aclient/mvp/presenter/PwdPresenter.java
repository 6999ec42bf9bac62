package com.garvinex.aclient.mvp.presenter;

/**
 * Changes the password from the old one to the new one.
 */
public interface PwdPresenter {
    /**
     * 修改密码
     * @param passwordOld
     * @param passwordNew
     */
    void doPwd(String passwordOld, String passwordNew);
}
