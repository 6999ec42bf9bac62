/*
 * Delivers the loaded list as plain company items, the same type that FavView and HistoryView
 * receive.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.CompanyItem;

import java.util.List;

/**
 * 合作企业视图层接口
 */
public interface CooperationView extends BaseView
{
    public void onCooperationDataFinished(List<CompanyItem> companyList);

}
