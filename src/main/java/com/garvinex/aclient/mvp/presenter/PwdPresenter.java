package com.garvinex.aclient.mvp.presenter;

/**
 * Changes the password using two strings, password and password2.
 */
public interface PwdPresenter {
    /**
     * 修改密码
     * @param password
     * @param password2
     */
    void doPwd(String password, String password2);
}
