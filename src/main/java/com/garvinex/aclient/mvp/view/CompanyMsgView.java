/*
 * View callback that receives the loaded list of company message items.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.CompanyMsgItem;

import java.util.List;

public interface CompanyMsgView extends BaseView
{
    public void onCompanyMsgDataFinished(List<CompanyMsgItem> msgList);
}
