/*
 * View callback that receives the company item once registration finishes.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.MyCompanyItem;

public interface RegisterView extends BaseView
{
    public void onRegisterFinished(MyCompanyItem myCompanyItem);
}
