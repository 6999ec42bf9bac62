/*
 * View callback that receives the parsed update item from a version check.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.UpdateItem;

public interface UpdateView extends BaseView
{
    public void onCheckUpdateFinished(UpdateItem updateItem);
}
