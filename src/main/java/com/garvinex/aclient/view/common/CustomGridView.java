/*
 * Measures a GridView at the full height of all its rows, so it can sit inside a scrolling parent
 * without scrolling itself.
 */
package com.garvinex.aclient.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动容器里的网格：按全部行的高度测量，不自己滚动
 */
public class CustomGridView extends GridView {

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST limit far beyond any screen lets every row count. Shifting MAX_VALUE right by
        // 2 keeps the size inside the bits a MeasureSpec has for it.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
