/*
 * Lays out a vertical strip holding a small handle view that both mirrors and drives a
 * RecyclerView's vertical position. Scrolling the list moves the handle to the matching fraction
 * of the strip. Touching the strip moves the handle and jumps the list to the matching adapter
 * position. mDragging stops the scroll listener from moving the handle while a touch is under way,
 * and touches do nothing special until setRecyclerView has been called and the list has an
 * adapter.
 */
package com.garvinex.aclient.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 列表旁的快速滚动条：拖动滑块按比例滚动列表，列表滚动时滑块跟着移动
 */
public class FastScrollerLinearLayout extends LinearLayout {
    private final View mHandle;
    private RecyclerView mRecyclerView;
    private boolean mDragging;

    public FastScrollerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        // 左右留出触摸区域
        setPadding((int) (8 * density), 0, (int) (8 * density), 0);
        mHandle = new View(context);
        mHandle.setBackgroundColor(0x88000000);
        addView(mHandle, new LayoutParams((int) (6 * density), (int) (40 * density)));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // range is how far the list can scroll. When the content fits, range is 0 or less,
                // and the handle goes to the top instead of dividing by zero.
                int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                if (!mDragging) {
                    setHandlePosition(range <= 0 ? 0 : (float) rv.computeVerticalScrollOffset() / range);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        // Any other action, such as UP or CANCEL, ends the drag, so list scrolls move the handle
        // again.
        mDragging = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        if (mDragging) {
            // Touch Y as a fraction of the strip height, clamped to 0..1 so a finger past either
            // end pins the handle there.
            float proportion = Math.max(0, Math.min(1, event.getY() / getHeight()));
            setHandlePosition(proportion);
            int count = mRecyclerView.getAdapter().getItemCount();
            if (count > 0) {
                // Turns the fraction into an index: with 101 items, 0.5 gives round(50.0) = 50,
                // and 1.0 gives the last index, 100.
                mRecyclerView.scrollToPosition(Math.round(proportion * (count - 1)));
            }
        }
        // Every touch is consumed once a list with an adapter is attached, so the strip keeps
        // getting the MOVE events of the gesture.
        return true;
    }

    private void setHandlePosition(float proportion) {
        // The handle can travel the strip height minus its own height, so at 1.0 its bottom meets
        // the strip's bottom.
        mHandle.setTranslationY(proportion * (getHeight() - mHandle.getHeight()));
    }
}
