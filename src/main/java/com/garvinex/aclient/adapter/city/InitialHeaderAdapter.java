/*
 * Supplies sticky group headers for the city list, where adjacent rows with the same header text
 * share one header view. When a parent city name is given, every row gets that name, so a
 * sub-level list shows one header. Otherwise each row's key is its header text.
 */
package com.garvinex.aclient.adapter.city;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eowise.recyclerview.stickyheaders.StickyHeadersAdapter;
import com.garvinex.aclient.mvp.model.CityItem;

import java.util.List;

/**
 * 城市列表的分组标题：顶级按城市的key（定位/全国）分组，下级列表整体以上级城市名为标题
 */
public class InitialHeaderAdapter implements StickyHeadersAdapter<InitialHeaderAdapter.HeaderViewHolder> {
    private List<CityItem> mCityItems;
    private String mCity;

    public InitialHeaderAdapter(List<CityItem> cityItems, String city) {
        mCityItems = cityItems;
        mCity = city;
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView textView = new TextView(parent.getContext());
        // 6dp is converted to pixels, and the left side gets double. At density 2 this gives 12px,
        // and 24px on the left.
        int padding = (int) (6 * parent.getResources().getDisplayMetrics().density);
        textView.setPadding(padding * 2, padding, padding, padding);
        textView.setBackgroundColor(0xffeeeeee);
        textView.setTextColor(0xff666666);
        return new HeaderViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(getHeader(position));
    }

    @Override
    public long getHeaderId(int position) {
        // Header ids are the hash of the header text, so equal text means the same header group.
        return getHeader(position).hashCode();
    }

    private String getHeader(int position) {
        return mCity != null ? mCity : String.valueOf(mCityItems.get(position).getKey());
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
