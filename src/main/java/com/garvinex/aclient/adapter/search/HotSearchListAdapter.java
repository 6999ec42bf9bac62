/*
 * Lists hot search terms as single text rows, using the same row layout as the search history
 * list.
 */
package com.garvinex.aclient.adapter.search;

import android.app.Activity;
import android.view.View;

import com.garvinex.aclient.R;
import com.garvinex.aclient.base.BaseAdapter;
import com.garvinex.aclient.mvp.model.HotSearchItem;

import java.util.List;

/**
 * @Description 功能描述：热门搜索列表适配器
 */
public class HotSearchListAdapter extends BaseAdapter<HotSearchItem> {

    public HotSearchListAdapter(Activity activity, List<HotSearchItem> list) {
        super(activity, R.layout.list_hot_search_item, list);
    }

    @Override
    public void bindDataToView(View convertView, HotSearchItem hotSearchItem) {
        // Each row shows only the term's name field; no other field of HotSearchItem is read.
        setTextViewText(convertView, R.id.tv_text, hotSearchItem.name);
    }
}
