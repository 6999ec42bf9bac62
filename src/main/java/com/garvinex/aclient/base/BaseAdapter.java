/*
 * Generic list adapter for one row layout. getView inflates a new row or reuses one, clears old
 * click state on reused rows, records the position being bound, and hands the row and item to the
 * subclass's bindDataToView. The helper setters find children through ViewHolder's tag cache, so
 * repeated binds skip findViewById. That cache owns each row's tag, so subclasses must not use
 * setTag on a row for anything else.
 */
package com.garvinex.aclient.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 单一布局的列表适配器，子类只需绑定数据
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    private Activity mActivity;
    private int mLayoutResId;
    protected List<T> mData;
    /**
     * Holds the position of the row being bound. It is only meaningful inside bindDataToView,
     * because the next getView overwrites it.
     */
    protected int mPosition;

    public BaseAdapter(Activity activity, int layoutResId, List<T> data) {
        this.mActivity = activity;
        this.mLayoutResId = layoutResId;
        this.mData = data;
    }

    public abstract void bindDataToView(View convertView, T item);

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the data shifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(mLayoutResId, parent, false);
        } else {
            // A reused row may still carry an earlier item's listener. Clearing it stops a row
            // whose new item sets none from running the old action, and setClickable(false) undoes
            // the clickability that setting a listener turned on.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        mPosition = position;
        bindDataToView(convertView, getItem(position));
        return convertView;
    }

    public List<T> getmData() {
        return mData;
    }

    public int getPosition() {
        return mPosition;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setTextViewText(View convertView, int viewId, String text) {
        ((TextView) ViewHolder.getView(convertView, viewId)).setText(text);
    }

    public void setViewVisibility(View convertView, int viewId, int visibility) {
        ViewHolder.getView(convertView, viewId).setVisibility(visibility);
    }

    public void setImageViewResId(View convertView, int viewId, int resId) {
        ((ImageView) ViewHolder.getView(convertView, viewId)).setImageResource(resId);
    }

    public void setImageViewDrawableFromUrl(View convertView, int viewId, String url) {
        ImageLoader.getInstance().displayImage(url, (ImageView) ViewHolder.getView(convertView, viewId));
    }

    public void setConvertViewOnClick(View convertView, View.OnClickListener listener) {
        convertView.setOnClickListener(listener);
    }

    public void setViewOnClick(View convertView, int viewId, View.OnClickListener listener) {
        ViewHolder.getView(convertView, viewId).setOnClickListener(listener);
    }
}
