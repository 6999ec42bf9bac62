/*
 * Makes a smooth scroll to a position in a LinearLayoutManager take about a fixed total time,
 * mDuration ms, however far away the target is. The distance is estimated from the first attached
 * child's size and index, and the scroller then gets a time in proportion to each step's share of
 * that distance.
 */
package com.garvinex.aclient.view.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 平滑滚动总用时固定（毫秒）的LinearLayoutManager，远近都在同样时间内滚到
 */
public class ScrollingLinearLayoutManager extends LinearLayoutManager {
    private final int mDuration;

    public ScrollingLinearLayoutManager(Context context, int orientation, boolean reverseLayout, int duration) {
        super(context, orientation, reverseLayout);
        mDuration = duration;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        View first = getChildAt(0);
        if (first == null) {
            // With no children there is no item size to estimate from, so it jumps without
            // animating.
            scrollToPosition(position);
            return;
        }
        int itemSize = getOrientation() == VERTICAL ? first.getHeight() : first.getWidth();
        // 估算总距离，按距离占比分配固定的总时长
        final int distance = Math.max(1, Math.abs(getPosition(first) - position) * itemSize);
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int calculateTimeForScrolling(int dx) {
                // With mDuration 500 and an estimated 2000 px, a 100 px step gets 25 ms. A step
                // longer than the estimate is capped at the full 500, and the long cast keeps the
                // product from overflowing.
                return Math.max(1, (int) ((long) mDuration * Math.min(dx, distance) / distance));
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
