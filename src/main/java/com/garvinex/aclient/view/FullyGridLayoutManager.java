/*
 * Turns vertical scrolling off in a GridLayoutManager, so a RecyclerView using it never scrolls
 * vertically by itself.
 */
package com.garvinex.aclient.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 在滚动页面里展开全部行的网格：高度随内容，自身不滚动
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
