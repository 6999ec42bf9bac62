/*
 * Binds each constellation item to a grid cell that shows its image resource and its name, using
 * the shared base adapter helpers.
 */
package com.garvinex.aclient.adapter.life;

import android.app.Activity;
import android.view.View;

import com.garvinex.aclient.R;
import com.garvinex.aclient.base.BaseAdapter;
import com.garvinex.aclient.mvp.model.ConstellationItem;

import java.util.List;

/**
 * 星座Grid适配器
 *
 */

public class ConstellationGridAdapter extends BaseAdapter<ConstellationItem> {

    /**
     * Every cell uses the constellation grid cell layout, and the list is handed to the base
     * adapter as its data.
     */
    public ConstellationGridAdapter(Activity activity, List<ConstellationItem> list) {
        super(activity, R.layout.grid_life_constellation_item, list);
    }

    @Override
    public void bindDataToView(View convertView, ConstellationItem item) {
        setImageViewResId(convertView, R.id.iv_image, item.resId);
        setTextViewText(convertView, R.id.tv_text, item.name);
    }
}
