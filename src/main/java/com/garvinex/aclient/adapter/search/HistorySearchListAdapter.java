/*
 * Lists past searches as one text row per history entry, reusing the hot-search row layout.
 */
package com.garvinex.aclient.adapter.search;

import android.app.Activity;
import android.view.View;

import com.garvinex.aclient.R;
import com.garvinex.aclient.base.BaseAdapter;
import com.garvinex.aclient.mvp.model.HistoryItem;

import java.util.List;

public class HistorySearchListAdapter extends BaseAdapter<HistoryItem> {

    public HistorySearchListAdapter(Activity activity, List<HistoryItem> list) {
        super(activity, R.layout.list_hot_search_item, list);
    }

    @Override
    public void bindDataToView(View convertView, HistoryItem item) {
        // Each row's text comes from the item's getName() accessor and nothing else.
        setTextViewText(convertView, R.id.tv_text, item.getName());
    }
}
