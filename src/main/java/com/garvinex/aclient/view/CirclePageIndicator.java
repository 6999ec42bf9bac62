/*
 * Draws one circle per page in a horizontal row, painting the current page with the fill paint and
 * the others with the page paint. setPages supplies the count and the current index. The setters
 * change a paint or the radius and trigger a redraw, and the radius also drives the measured size.
 */
package com.garvinex.aclient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 圆点页码指示器：每页一个圆点，当前页用填充色画出
 */
public class CirclePageIndicator extends View {
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius in pixels. The distance between circle centers is three radii, both in measuring and
     * in drawing.
     */
    private float mRadius = 8;
    private int mCount;
    private int mCurrent;

    public CirclePageIndicator(Context context) {
        super(context);
        mPagePaint.setColor(0x88ffffff);
        mFillPaint.setColor(0xffffffff);
    }

    public void setFillColor(int fillColor) {
        mFillPaint.setColor(fillColor);
        invalidate();
    }

    public void setPageColor(int pageColor) {
        mPagePaint.setColor(pageColor);
        invalidate();
    }

    public void setRadius(float radius) {
        mRadius = radius;
        requestLayout();
        invalidate();
    }

    /** 页数和当前页 */
    void setPages(int count, int current) {
        mCount = count;
        mCurrent = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each circle gets 3 radii of width, so 5 pages at radius 8 measure 120 px plus padding.
        // The height is one diameter plus 1 px.
        int width = (int) (mCount * 3 * mRadius) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + 1 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = 3 * mRadius;
        // Centers the row: with 5 pages, radius 8 and a width of 200, the gap is 24 and the
        // centers span 96, so the first center is at 52.
        float startX = (getWidth() - (mCount - 1) * gap) / 2;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mCount; i++) {
            // If mCurrent lies outside 0..count-1, every circle is drawn in the page color.
            canvas.drawCircle(startX + i * gap, centerY, mRadius, i == mCurrent ? mFillPaint : mPagePaint);
        }
    }
}
