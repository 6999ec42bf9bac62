/*
 * Fills the "more" grid with icon-and-label cells, and defines the plain item type that carries
 * each cell's data.
 */
package com.garvinex.aclient.adapter.more;

import android.app.Activity;
import android.view.View;

import com.garvinex.aclient.R;
import com.garvinex.aclient.base.BaseAdapter;

import java.util.List;

/**
 * @desc 更多栏目Grid适配器
 */

public class MoreGridAdapter extends BaseAdapter<MoreGridAdapter.GridItem> {

    public MoreGridAdapter(Activity activity, List<GridItem> list) {
        super(activity, R.layout.grid_more_item, list);
    }

    @Override
    public void bindDataToView(View convertView, GridItem gridItem) {
        setImageViewResId(convertView, R.id.iv_image, gridItem.resId);
        setTextViewText(convertView, R.id.tv_text, gridItem.text);
    }

    /**
     * A mutable holder for one cell: resId is the drawable shown and text is the label. Binding
     * reads only these two, while position travels with the item.
     */
    public static class GridItem {
        public int resId;
        public String text;
        public int position;

        /**
         * The no-argument form leaves resId and position at 0 and text null.
         */
        public GridItem() {
        }

        public GridItem(int resId, String text, int position) {
            this.resId = resId;
            this.text = text;
            this.position = position;
        }
    }
}
