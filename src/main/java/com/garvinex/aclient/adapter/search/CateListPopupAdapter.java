/*
 * Binds category rows for a popup list whose look depends on the row's position from
 * getPosition(), not on the item. Each branch sets the text, count, icon visibility, background
 * and text size. A reused row view therefore takes on the look of whichever row it is bound to.
 */
package com.garvinex.aclient.adapter.search;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garvinex.aclient.R;
import com.garvinex.aclient.base.BaseAdapter;
import com.garvinex.aclient.base.ViewHolder;
import com.garvinex.aclient.mvp.model.ModuleCateItem;

import java.util.List;

/**
 * Category popup list. Row 0 is a header naming the current category. When showGoBack is set,
 * row 1 is a "返回上一级" row. All other rows show a name and a count.
 */
public class CateListPopupAdapter extends BaseAdapter<ModuleCateItem> {
    /**
     * Set once in the constructor; it decides whether row 1 is drawn as the back row.
     */
    private boolean mShowGoBack;

    public CateListPopupAdapter(Activity activity, List<ModuleCateItem> list, boolean showGoBack) {
        super(activity, R.layout.list_cate_popup_item, list);
        mShowGoBack = showGoBack;
    }

    @Override
    public void bindDataToView(View convertView, final ModuleCateItem cateItem) {
        // Fetched directly because its text size is changed on it; the other views go through the
        // base adapter helpers.
        TextView textView = (TextView) ViewHolder.getView(convertView, R.id.tv_text);
        if (getPosition() == 0) {
            cateItem.catename.replace("返回上一级", "");
            // Any "返回上一级" in the name is removed before the prefix is added, so the header shows
            // only the category name.
            setTextViewText(convertView, R.id.tv_text, "当前行业：" + cateItem.catename.replace("返回上一级", ""));
            setTextViewText(convertView, R.id.tv_count, "");
            // The header and the back row share this fixed background colour, while ordinary rows
            // use the list_item_selector drawable.
            convertView.setBackgroundColor(0xfffff5b7);
            textView.setTextSize(18);
            setViewVisibility(convertView, R.id.iv_image, View.GONE);
        } else {
            // Every non-header row resets the size to 16, so a view that was last used as the
            // header does not keep size 18.
            textView.setTextSize(16);

            // Without showGoBack, row 1 falls through to the ordinary branch and shows its item's
            // name and count.
            if (getPosition() == 1 && mShowGoBack) {
                setTextViewText(convertView, R.id.tv_text, "返回上一级");
                setTextViewText(convertView, R.id.tv_count, "");
                setViewVisibility(convertView, R.id.iv_image, View.GONE);
                convertView.setBackgroundColor(0xfffff5b7);
            } else {
                setTextViewText(convertView, R.id.tv_text, cateItem.catename);
                // The count becomes text by concatenation with an empty string, so 12 becomes
                // "12".
                setTextViewText(convertView, R.id.tv_count, cateItem.catecount + "");
                convertView.setBackgroundResource(R.drawable.list_item_selector);
                setViewVisibility(convertView, R.id.iv_image, View.VISIBLE);
            }
        }
        if (getPosition() == 0) {
            // Only the header row is given this listener, and the listener's body is empty.
            setConvertViewOnClick(convertView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
