/*
 * Reuses the company item list type to hand the browsed companies to the view.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.CompanyItem;

import java.util.List;

/**
 * 查看浏览历史视图层接口
 */
public interface HistoryView extends BaseView
{
    public void onHistoryDataFinished(List<CompanyItem> companyList);

}
