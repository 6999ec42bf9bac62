/*
 * Binds area rows for a popup list whose look is chosen by getPosition(): a header, an optional
 * back row, then ordinary rows with a name and count. Text size, background, count text and icon
 * visibility are set in every branch, so reused row views are restyled on each bind.
 */
package com.garvinex.aclient.adapter.search;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garvinex.aclient.R;
import com.garvinex.aclient.base.BaseAdapter;
import com.garvinex.aclient.base.ViewHolder;
import com.garvinex.aclient.mvp.model.ModuleCityItem;

import java.util.List;

/**
 * City popup list with the same row scheme as the category popup: row 0 shows the current area,
 * and row 1 is a back row when showGoBack is set.
 */
public class CityListPopupAdapter extends BaseAdapter<ModuleCityItem> {
    /**
     * Fixed at construction; when true, row 1 becomes the back row regardless of its item.
     */
    private boolean mShowGoBack;

    public CityListPopupAdapter(Activity activity, List<ModuleCityItem> list, boolean showGoBack) {
        super(activity, R.layout.list_city_popup_item, list);
        mShowGoBack = showGoBack;
    }

    @Override
    public void bindDataToView(View convertView, final ModuleCityItem cityItem) {
        // Kept as a TextView so its size can switch between 18 for the header and 16 for every
        // other row.
        TextView textView = (TextView) ViewHolder.getView(convertView, R.id.tv_text);

        if (getPosition() == 0) {
            // The header strips "返回上一级" from the city name and prefixes "当前地区：".
            setTextViewText(convertView, R.id.tv_text, "当前地区：" + cityItem.cityname.replace("返回上一级", ""));
            setTextViewText(convertView, R.id.tv_count, "");
            convertView.setBackgroundColor(0xfffff5b7);
            textView.setTextSize(18);
            setViewVisibility(convertView, R.id.iv_image, View.GONE);
        } else {
            textView.setTextSize(16);

            // When mShowGoBack is set, row 1 ignores its item's name and count and hides the icon.
            if (getPosition() == 1 && mShowGoBack) {
                convertView.setBackgroundColor(0xfffff5b7);
                setTextViewText(convertView, R.id.tv_text, "返回上一级");
                setTextViewText(convertView, R.id.tv_count, "");
                setViewVisibility(convertView, R.id.iv_image, View.GONE);
                convertView.setBackgroundColor(0xfffff5b7);
            } else {
                setTextViewText(convertView, R.id.tv_text, cityItem.cityname);
                // The count becomes text by concatenation, so 5 gives "5".
                setTextViewText(convertView, R.id.tv_count, cityItem.citycount + "");
                // Ordinary rows replace the fixed colour with the selector drawable and show the
                // icon again.
                convertView.setBackgroundResource(R.drawable.list_item_selector);
                setViewVisibility(convertView, R.id.iv_image, View.VISIBLE);
            }
        }
        if (getPosition() == 0) {
            // Only row 0 is given a click listener, and its body is empty.
            setConvertViewOnClick(convertView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
