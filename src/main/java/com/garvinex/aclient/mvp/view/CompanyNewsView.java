/*
 * View callback that receives the loaded list of company news items.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.CompanyNewsItem;

import java.util.List;

public interface CompanyNewsView extends BaseView
{
    public void onCompanyNewsDataFinished(List<CompanyNewsItem> newsList);
}
