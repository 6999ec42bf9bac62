/*
 * The login result arrives as a company item, the same type that PwdView and RegisterView receive.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.MyCompanyItem;

public interface LoginView extends BaseView
{
    public void onLoginFinished(MyCompanyItem company);
}
