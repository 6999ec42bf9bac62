/*
 * Fills a grid of navigation sites with one text cell per site, showing the name of its nested
 * site object.
 */
package com.garvinex.aclient.adapter.life;

import android.app.Activity;
import android.view.View;

import com.garvinex.aclient.R;
import com.garvinex.aclient.base.BaseAdapter;
import com.garvinex.aclient.mvp.model.NavItem;

import java.util.List;

/**
 * 网址导航Grid适配器
 *
 */

public class NavGridAdapter extends BaseAdapter<NavItem.Site> {

    public NavGridAdapter(Activity activity, List<NavItem.Site> list) {
        super(activity, R.layout.grid_life_nav_item, list);
    }

    @Override
    public void bindDataToView(View convertView, NavItem.Site item) {
        // The name is read through the nested site field, so that field must be non-null or
        // binding throws a NullPointerException.
        setTextViewText(convertView, R.id.tv_text, item.site.name);
    }
}
