package com.garvinex.aclient.mvp.presenter;

/**
 * Creates a new account from the username and password strings.
 */
public interface RegisterPresenter {
    /**
     * 注册一个新的账户
     * @param username
     * @param password
     */
    void doRegister(String username,String password);
}
