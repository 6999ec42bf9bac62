/*
 * View callback that receives past search entries as a list of history items.
 */
package com.garvinex.aclient.mvp.view;

import com.garvinex.aclient.mvp.model.HistoryItem;

import java.util.List;

public interface HistorySearchView extends BaseView
{
    public void onGetHistorySearchFinished(List<HistoryItem> historyItems);
}
