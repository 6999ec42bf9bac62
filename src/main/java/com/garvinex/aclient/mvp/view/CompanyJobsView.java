/*
 * View callback that receives a single jobs item rather than a list.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.CompanyJobsItem;

public interface CompanyJobsView extends BaseView
{
    public void onCompanyJobsDataFinished(CompanyJobsItem jobs);
}
