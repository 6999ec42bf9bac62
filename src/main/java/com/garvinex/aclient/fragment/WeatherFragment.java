/*
 * Shows today's weather and a grid of further days for one city, which is chosen from the
 * activity's current city, a stored location city, or a default. A load goes from getWeather
 * through handleCityId to a new WeatherPresenterImpl, and onWeatherFinished draws the result. As
 * an OkHttp Callback, onResponse parses the body and passes it to onWeatherFinished, while
 * onFailure reports errors; both post their UI work to the main thread. City changes arrive as
 * OnCityChangedEvent through EventBus, which is registered in onActivityCreated and unregistered
 * in onDestroy. Every path reads and rewrites mCityId and mCityName, including a successful
 * response, which replaces the name with the one returned.
 */
package com.garvinex.aclient.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvinex.aclient.CityActivity;
import com.garvinex.aclient.R;
import com.garvinex.aclient.adapter.life.WeatherGridAdapter;
import com.garvinex.aclient.base.BaseFragment;
import com.garvinex.aclient.eventbus.OnCityChangedEvent;
import com.garvinex.aclient.mvp.model.CityItem;
import com.garvinex.aclient.mvp.model.Weather;
import com.garvinex.aclient.mvp.presenter.WeatherPresenter;
import com.garvinex.aclient.mvp.presenter.impl.WeatherPresenterImpl;
import com.garvinex.aclient.mvp.view.WeatherView;
import com.garvinex.aclient.util.CityUtils;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.DensityUtils;
import com.garvinex.aclient.util.WeatherUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class WeatherFragment extends BaseFragment implements WeatherView, Callback {
    private PtrClassicFrameLayout mPtrContainer;
    private GridView mGridView;
    private WeatherPresenter mWeatherPresenter;
    private ImageView mIvWeather;
    private ImageView mIvWeatherRefresh;
    /**
     * Region id passed to the presenter; handleCityId normalizes it before every load and rewrites
     * this field in place.
     */
    private String mCityId;
    /**
     * Used for the title, for failure toasts and for handleCityId's province rule; a successful
     * response replaces it with the city name returned.
     */
    private String mCityName;
    private TextView mTvWind;
    private TextView life_weather_now;
    private TextView tv_temp_max;
    private TextView tv_temp_min;
    private TextView tv_air;
    /**
     * Today's block; it is made visible on success, and the failure branch leaves its visibility
     * as it was.
     */
    private LinearLayout mLinearToday;

    public static WeatherFragment newInstance() {
        return new WeatherFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather, null);
        initView(view);
        // Marks the new view for exactly one load, used up by onResume or setUserVisibleHint.
        mIsInit = true;
        return view;
    }

    private void initView(View view) {
        mPtrContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_container);
        mGridView = (GridView) view.findViewById(R.id.gv_gridview);
        mLinearToday = (LinearLayout) view.findViewById(R.id.layout);
        life_weather_now=(TextView)view.findViewById(R.id.life_weather_now);
        tv_temp_max=(TextView)view.findViewById(R.id.tv_temp_max);
        tv_temp_min=(TextView)view.findViewById(R.id.tv_temp_min);
        mIvWeather = (ImageView) view.findViewById(R.id.iv_weather);
        tv_air=(TextView)view.findViewById(R.id.tv_air);
        mTvWind = (TextView) view.findViewById(R.id.tv_wind);
        mIvWeatherRefresh = (ImageView) view.findViewById(R.id.iv_weather_refresh);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with unregister in onDestroy. A view built again on the same instance must not
        // register twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Starts from the activity's current city; when location mode is on, the stored location
        // city below takes precedence.
        mCityName = mActivity.getCurrentCity().getName();
        mCityId = mActivity.getCurrentCity().getLine();
        // With is_location_city on, stored JSON whose line is non-empty replaces both id and name;
        // empty JSON or a blank line keeps the current city.
        final boolean isLocationCity = mActivity.getPreferences().getBoolean("is_location_city", false);
        if (isLocationCity) {
            String json = mActivity.getPreferences().getString("location_city_info", null);
            if (DebugUtils.isShowDebug(mActivity)) {
                System.out.println("json = " + json);
            }
            if (!TextUtils.isEmpty(json)) {
                // Only fields marked with @Expose in CityItem are read from the JSON.
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                CityItem cityItem = gson.fromJson(json, CityItem.class);
                if (cityItem != null && !TextUtils.isEmpty(cityItem.getLine())) {
                    mCityId = cityItem.getLine();
                    mCityName = cityItem.getName();
                }
            }
        }
        // An empty name, or one containing the locating placeholder, falls back to the fixed
        // default name. Here the id is left alone; only an empty id is replaced below, from
        // CityUtils.genDefaultCity.
        if (TextUtils.isEmpty(mCityName) || mCityName.contains("正在定位")) {
            mCityName = "上海市";
        }
        mActivity.onRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityActivity.actionCity(mActivity, true);

            }
        });
        if (TextUtils.isEmpty(mCityId)) {
            mCityId = CityUtils.genDefaultCity(mActivity).getLine();
        }

        MaterialHeader materialHeader = new MaterialHeader(mActivity);
        materialHeader.setColorSchemeColors(new int[]{0xffc93437, 0xff375bf1, 0xfff7d23e, 0xff34a350, 0xffff0000});
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        materialHeader.setPadding(0, DensityUtils.dpToPx(mActivity, 15), 0, DensityUtils.dpToPx(mActivity, 10));
        materialHeader.setPtrFrameLayout(mPtrContainer);
        mPtrContainer.setHeaderView(materialHeader);
        mPtrContainer.addPtrUIHandler(materialHeader);
        mPtrContainer.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Returning false keeps a pull gesture from ever starting a refresh, so reloading
                // goes through the refresh icon instead.
                return false;
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout) {
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.refreshComplete();
                    }
                }, 4000);
            }
        });

        mIvWeatherRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads with the current id and name, which are normalized again before the
                // request.
                getWeather();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(OnCityChangedEvent cityChangedEvent) {
        // Events without a city, or not marked as coming from the weather screen, are ignored, so
        // city changes made for other screens do not reload this one.
        if (cityChangedEvent == null || cityChangedEvent.cityItem == null) {
            return;
        }
        if (!cityChangedEvent.isFromWeather) {
            return;
        }
        mCityName = cityChangedEvent.cityItem.getName();
        mCityId = cityChangedEvent.cityItem.getLine();
        // Same override as in onActivityCreated: with location mode on, stored JSON that has a
        // line replaces the city carried by the event.
        final boolean isLocationCity = mActivity.getPreferences().getBoolean("is_location_city", false);
        if (isLocationCity) {
            String json = mActivity.getPreferences().getString("location_city_info", null);
            if (DebugUtils.isShowDebug(mActivity)) {
                System.out.println("json = " + json);
            }
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                CityItem cityItem = gson.fromJson(json, CityItem.class);
                if (cityItem != null && !TextUtils.isEmpty(cityItem.getLine())) {
                    mCityId = cityItem.getLine();
                    mCityName = cityItem.getName();
                }
            }
        }
        // Unlike onActivityCreated, this fallback also resets the id, so both name and id come
        // from the default.
        if (TextUtils.isEmpty(mCityName) || mCityName.contains("正在定位")) {
            mCityName = "上海市";
            mCityId = CityUtils.genDefaultCity(mActivity).getLine();
        }

        getWeather();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads at most once per created view; whichever comes first, this resume or a visible
        // hint, clears mIsInit.
        if (getUserVisibleHint() && mIsInit) {
            mIsInit = false;
            getWeather();
        }

    }

    private void getWeather() {
        // handleCityId writes mCityId itself and returns it, so this assignment stores the same
        // value. Example: id 110200 becomes 110000 before the presenter receives it.
        mCityId = handleCityId();
        // A new presenter is built for every load with the current id; nothing is reused between
        // loads.
        mWeatherPresenter = new WeatherPresenterImpl(mActivity, this, mCityId);
        mWeatherPresenter.doGetWeather();
    }

    /**
     * Requires non-null mCityName and an mCityId of at least 3 characters. Four fixed ids are
     * remapped first, e.g. "990100" -> "310000". A name ending in 省, 自治区 or 特别行政区 then keeps
     * the first 3 characters and appends "100", e.g. "450000" -> "450100"; a city district keeps its
     * own id. A second call on the result returns it unchanged.
     */
    private String handleCityId() {
        // 直辖市处理
        if (mCityId.equals("110200")) {
            mCityId = "110000";
        } else if (mCityId.equals("990100")) {
            mCityId = "310000";
        } else if (mCityId.equals("120200")) {
            mCityId = "120000";
        } else if (mCityId.equals("500300")) {
            mCityId = "500000";
        }
        // 省份，自治区，特别行政区处理
        if (mCityName.contains("省") && "省".equals(mCityName.substring(mCityName.length() - 1))) {
            // Runs after the fixed remaps above, so when one of them matched, the three-character
            // prefix is taken from the remapped id.
            mCityId = mCityId.substring(0, 3) + "100";
        } else if (mCityName.endsWith("自治区") || mCityName.endsWith("特别行政区")) {
            mCityId = mCityId.substring(0, 3) + "100";
        }
        return mCityId;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can arrive before or after onResume; the shared mIsInit check keeps the two from
        // loading twice.
        if (isVisibleToUser && mIsInit) {
            mIsInit = false;
            getWeather();
        }
    }

    @Override
    public String getFragmentTitle() {
        return getString(R.string.tv_fragment_weather);
    }

    @Override
    public void onWeatherFinished(final Weather weather) {
        // The views are updated inside the posted Runnable because onResponse calls this from the
        // network callback thread.
        hideProgressDialog();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success needs a weather object with at least one entry in otherInfo; a missing
                // todayInfo still counts as success and leaves the header views as they were.
                if (weather != null && weather.otherInfo != null && !weather.otherInfo.isEmpty()) {
                    mLinearToday.setVisibility(View.VISIBLE);
                    if (DebugUtils.isShowDebug(mActivity)) {
                        System.out.println("weather = " + String.valueOf(weather));
                    }

                    Weather.WeatherItem weatherItem = weather.todayInfo;
                    if (weatherItem != null) {
                        final String weatherDate = weatherItem.weatherDate;
                        // The returned city name replaces mCityName, so later titles, toasts and
                        // handleCityId use it.
                        mCityName = weatherItem.cityName;
                        mIvWeather.setImageResource(WeatherUtils.getWeatherIcon(weatherItem.weatherDesc));
                        life_weather_now.setText(weatherItem.weatherDesc);
                        tv_temp_max.setText(weatherItem.cTempMax+"°");
                        tv_temp_min.setText(weatherItem.cTempMin+"°");
                        tv_air.setText("空气质量："+weatherItem.airQualityDesc);
                        mTvWind.setText("风力:"+weatherItem.windDesc);
                    }
                    if (weather.otherInfo != null) {
                        // Copies otherInfo into a new list, so the adapter holds its own list
                        // rather than the model's.
                        final List<Weather.WeatherItem> data = new LinkedList<>();
                        data.addAll(weather.otherInfo);
                        mGridView.setAdapter(new WeatherGridAdapter(mActivity, data));
                    }
                } else {
                    final String errorHint = "获取" + mCityName + "天气失败";
                    mActivity.showToast(errorHint);
                    // Resource 0 clears the icon; the temperature and air texts keep their
                    // previous values.
                    mIvWeather.setImageResource(0);
                    mTvWind.setText(null);
                    mGridView.setAdapter(null);
                }
                // 标题处理一下
                mActivity.setRightTitleText(mCityName);
            }
        });
    }

    @Override
    public void showProgressDialog() {
        mActivity.showProgressDialoghint();
    }

    @Override
    public void hideProgressDialog() {
        mActivity.hideProgressDialogHint();
    }

    @Override
    public void onFailure(Request request, IOException e) {
        // Called when the request could not complete; the UI work is posted to the main thread.
        // Unlike the null-result path, this leaves the icon, wind text and grid as they were.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                final String errorHint = "获取" + mCityName + "天气失败";
                mActivity.showToast(errorHint);
                mActivity.setRightTitleText(mCityName);
            }
        });

    }

    @Override
    public void onResponse(Response response) throws IOException {
        // Only a successful, non-empty, parsable body is cached and shown. Any other response
        // reaches onWeatherFinished as null, which hides the dialog and shows the failure.
        Weather weather = null;
        if (response.isSuccessful()) {
            // body().string() reads the whole body into one string, and it is read only once here.
            String result = response.body().string();
            if (!TextUtils.isEmpty(result)) {
                weather = DataUtils.parseWeatherJson(result);
                if (weather != null) {
                    // The raw JSON and the save time are written by two separate commits, and only
                    // after parsing succeeds, so a failed parse leaves the previous cached copy in
                    // place.
                    mActivity.getPreferences().edit().putString("weather_json", result).commit();
                    mActivity.getPreferences().edit().putLong("weather_update_time", System.currentTimeMillis()).commit();
                }

            }
        }
        onWeatherFinished(weather);
    }
}
