/*
 * View callback that receives the child category detail list once it has loaded.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.ChildCateDetailItem;

import java.util.List;

public interface CateView extends BaseView
{
    public void onCateDataFinished(List<ChildCateDetailItem> cateList);
}
