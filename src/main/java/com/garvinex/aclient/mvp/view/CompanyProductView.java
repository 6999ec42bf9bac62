/*
 * View callback that receives the loaded list of company product items for display.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.CompanyProductItem;

import java.util.List;

public interface CompanyProductView extends BaseView
{
    public void onCompanyProductDataFinished(List<CompanyProductItem> productList);
}
