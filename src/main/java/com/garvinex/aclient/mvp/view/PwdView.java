/*
 * View callback that receives the company item once a password change finishes.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.MyCompanyItem;

public interface PwdView extends BaseView
{
    public void onModifyPwdFinished(MyCompanyItem company);

}
