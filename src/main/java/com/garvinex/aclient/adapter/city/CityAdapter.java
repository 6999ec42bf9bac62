/*
 * Binds a list of cities into RecyclerView rows and decides what a tap does. The city from the
 * hosting CityActivity's getCurrentCity is highlighted. A tap on the location row asks the
 * activity to locate, and a city with a lower level asks it to open that level. Any other city is
 * posted on EventBus as an OnCityChangedEvent before the activity finishes. When not picking for
 * weather, the chosen city is first saved through CityUtils and the location-city preference is
 * set to false.
 */
package com.garvinex.aclient.adapter.city;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvinex.aclient.CityActivity;
import com.garvinex.aclient.eventbus.OnCityChangedEvent;
import com.garvinex.aclient.mvp.model.CityItem;
import com.garvinex.aclient.util.CityUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 城市列表：定位行重新定位，有下级的城市进入下一级，其余选中后返回
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {
    private CityActivity mActivity;
    private List<CityItem> mCityItems;
    private boolean mFromWeather;
    private CityItem mSelectedCityItem;

    /**
     * @param parentCity  上级城市，顶级为null
     * @param fromWeather 只为天气/企业信息选城市，不改变应用的当前城市
     */
    public CityAdapter(CityActivity activity, List<CityItem> cityItems, CityItem parentCity, boolean fromWeather) {
        mActivity = activity;
        mCityItems = cityItems;
        mFromWeather = fromWeather;
        mSelectedCityItem = activity.getCurrentCity();
        // Stable ids come from city ids, so each city id should appear at most once in the list.
        setHasStableIds(true);
    }

    public void setSelectedCityItem(CityItem cityItem) {
        mSelectedCityItem = cityItem;
    }

    @Override
    public int getItemCount() {
        return mCityItems == null ? 0 : mCityItems.size();
    }

    @Override
    public long getItemId(int position) {
        return mCityItems.get(position).getId();
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityViewHolder(LayoutInflater.from(mActivity).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        final CityItem cityItem = mCityItems.get(position);
        // Selection is matched by id, not by object identity, so a record loaded afresh from
        // storage still highlights. For example, a selected id of 5 colours row id 5 red
        // (0xffc93437), and every other row is dark grey.
        boolean selected = mSelectedCityItem != null && mSelectedCityItem.getId() == cityItem.getId();
        holder.mTvName.setText(cityItem.getName());
        holder.mTvName.setTextColor(selected ? 0xffc93437 : 0xff333333);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCityClick(cityItem);
            }
        });
    }

    private void onCityClick(CityItem cityItem) {
        if (cityItem.getId() == CityItem.LOCATION_ID) {
            mActivity.startLocation();
        } else if (cityItem.getSub_city() > 0 || cityItem.getChildnum() > 0) {
            mActivity.nextCity(cityItem);
        } else {
            CityItem city = cityItem;
            if (!mFromWeather) {
                // The record returned by saveSelectedCity replaces the tapped item, so the event
                // carries the stored city.
                city = CityUtils.saveSelectedCity(mActivity, cityItem.getId());
                // 手动选的城市优先于定位城市
                mActivity.getPreferences().edit().putBoolean("is_location_city", false).commit();
            }
            // fromWeather travels with the event, so subscribers can tell a weather pick from a
            // change of the app city.
            EventBus.getDefault().post(new OnCityChangedEvent(city, mFromWeather));
            mActivity.finish();
        }
    }

    static class CityViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;

        CityViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
