/*
 * Subclasses ScrollView with only the constructor used when inflating from XML; scrolling behavior
 * is unchanged.
 */
package com.garvinex.aclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 首页的滚动容器，下拉刷新据其滚动位置判断是否到顶
 */
public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
