/*
 * View callback that receives the loaded list of company gallery items.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.GalleryItem;

import java.util.List;

public interface CompanyGalleryView extends BaseView
{
    public void onCompanyGalleryDataFinished(List<GalleryItem> galleryList);

}
