/*
 * View callback that receives the favourite companies as a list of company items.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.CompanyItem;

import java.util.List;

public interface FavView extends BaseView
{
    public void onFavDataFinished(List<CompanyItem> companyList);
}
