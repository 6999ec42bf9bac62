/*
 * Binds each constellation item to a single text row that joins the item's name and date.
 */
package com.garvinex.aclient.adapter.life;

import android.app.Activity;
import android.view.View;

import com.garvinex.aclient.R;
import com.garvinex.aclient.base.BaseAdapter;
import com.garvinex.aclient.mvp.model.ConstellationItem;

import java.util.List;

/**
 * 星座列表适配器
 *
 */

public class ConstellationListAdapter extends BaseAdapter<ConstellationItem> {

    public ConstellationListAdapter(Activity activity, List<ConstellationItem> list) {
        super(activity, R.layout.list_life_constellation_item, list);
    }

    @Override
    public void bindDataToView(View convertView, ConstellationItem constellationItem) {
        // The parts are joined with a full-width colon, so name "X" and date "Y" give "X：Y".
        // Through string concatenation, a null field shows as the text "null".
        String text = constellationItem.name + "：" + constellationItem.date;
        setTextViewText(convertView, R.id.tv_text, text);
    }
}
