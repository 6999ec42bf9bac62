/*
 * View callback that receives the loaded list of company photo items for display.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.CompanyPhotoItem;

import java.util.List;

public interface CompanyPhotoView extends BaseView
{
    public void onCompanyPhotoDataFinished(List<CompanyPhotoItem> photoList);

}
