/*
 * View callback that receives one constellation detail item after it is fetched.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.ConstellationDetailItem;

public interface ConstellationDetailView extends BaseView
{
    public void onGetConstellationDetailFinished(ConstellationDetailItem detailItem);
}
