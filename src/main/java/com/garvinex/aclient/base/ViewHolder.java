/*
 * Caches a row's child views in a SparseArray stored as the row's tag, so each id is looked up
 * with findViewById once per row.
 */
package com.garvinex.aclient.base;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项子控件缓存，保存在convertView的tag中
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T getView(View convertView, int viewId) {
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            convertView.setTag(views);
        }
        View child = views.get(viewId);
        if (child == null) {
            // An id that is not found caches null and is searched again next time. The cast to T
            // is unchecked, so a wrong type fails at the caller's assignment.
            child = convertView.findViewById(viewId);
            views.put(viewId, child);
        }
        return (T) child;
    }
}
