package com.garvinex.aclient.mvp.presenter;

/**
 * Logs in with the username and password strings the view supplies.
 */
public interface LoginPresenter {
    /**
     * 登录账户
     * @param username
     * @param password
     */
    void doLogin(String username,String password);
}
