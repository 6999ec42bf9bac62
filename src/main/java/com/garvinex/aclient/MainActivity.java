/*
 * Main screen that hosts MainFragment and sends back presses and search and category navigation to
 * it. The left menu button opens the QR capture screen. If no city is saved under "location_city",
 * it starts a location lookup. finishLocation then asks a server for that city's record in the
 * background, caches the JSON and, on the UI thread, offers to switch to that city. Accepting
 * saves the city, refreshes the fragment and posts an OnCityChangedEvent. chargeStatusChanged
 * swaps in a new MainFragment on the same tab.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.eventbus.OnCityChangedEvent;
import com.garvinex.aclient.fragment.MainFragment;
import com.garvinex.aclient.mvp.model.CityItem;
import com.garvinex.aclient.mvp.presenter.LocationPresenter;
import com.garvinex.aclient.mvp.presenter.impl.LocationPresenterImpl;
import com.garvinex.aclient.mvp.view.LocationView;
import com.garvinex.aclient.util.CityUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.garvinex.aclient.util.UpdateUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * 主界面.
 */
public class MainActivity extends BaseActivity implements LocationView {

    private MainFragment mMainFragment;

    /**
     * Stops the located-city dialog from being offered twice; this class sets it to true and never
     * resets it.
     */
    private boolean mIsDialogShowing = false;


    /**
     * Finishes the calling activity after starting this one, so Back from the main screen does not
     * return to the caller.
     */
    public static void actionMain(Activity activityFrom) {
        Intent intent = new Intent(activityFrom, MainActivity.class);
        activityFrom.startActivity(intent);
        activityFrom.finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Takes back the fragment stored under "mainFragment" in onSaveInstanceState; a new one is
        // created and added only when nothing was restored, so recreation does not stack a second
        // copy.
        if (savedInstanceState != null) {
            mMainFragment = (MainFragment)getSupportFragmentManager().getFragment(savedInstanceState, "mainFragment");
        }

        if (mMainFragment == null) {
            mMainFragment = MainFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.frame_center_container, mMainFragment).commit();
        }

        setLeftMenuResId(R.mipmap.ic_qr);
        onLeftMenuClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, CaptureActivity.class));
            }
        });
        
        // Location runs only until a city is stored under "location_city", which happens when the
        // user accepts the city dialog.
        if (!mPreferences.contains("location_city")) {
            startLocation();
        }
        
        UpdateUtils.checkUpdate(mActivity, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMainFragment != null) {
            getSupportFragmentManager().putFragment(outState, "mainFragment", mMainFragment);
        }

    }
    
    @Override
    public CharSequence getActivityTitle() {
        getString(R.string.app_name);
        return "" ;
    }


    public void toSearchFragment() {
        mMainFragment.toSearchFragment();
    }


    public void toCateFragment() {
        mMainFragment.toCateFragment();
    }


    @Override
    public void onBackPressed() {
        // Back on tab 0 opens the exit dialog; on any other tab it returns to the home tab.
        if (mMainFragment.getCurrentPosition() == 0) {
            Application.getInstance().showExitDialog(mActivity);
        } else {
            mMainFragment.toHomeFragment();
        }
    }


    @Override
    public void startLocation() {
        LocationPresenter presenter = new LocationPresenterImpl(this, mActivity);
        presenter.executeLocation();
    }


    @Override
    public void finishLocation(final AMapLocation aMapLocation) {
        // A null location or an empty city name ends here with no request.
        if (aMapLocation != null) {
            String address = aMapLocation.getAddress();
            String city = aMapLocation.getCity();
            System.out.println("city = " + city + " address = " + address);
            if (!TextUtils.isEmpty(city)) {
                getCurrentCity();

                // 请求服务器获取cityID
                String url = "http://api.cityservice.example/v2/city.action?act=get_city_id&name=" + city;
                Request request = new Request.Builder().url(url).build();
                // The request runs asynchronously and its callbacks arrive off the UI thread, so
                // the dialog is posted back with runOnUiThread.
                OkHttpUtils.asyncExecute(request, new Callback() {

                    @Override
                    public void onResponse(Response response) throws IOException {
                        if (response.isSuccessful()) {
                            final String json = response.body().string();
                            System.out.println("json = " + json);
                            // A reply counts only if its text contains "parentline" and the parsed
                            // item has non-empty line and parentline values; Gson maps only the
                            // fields marked @Expose.
                            if (!TextUtils.isEmpty(json) && json.contains("parentline")) {
                                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                                final CityItem cityItem = gson.fromJson(json, CityItem.class);
                                if (cityItem != null && !TextUtils.isEmpty(cityItem.getLine()) && !TextUtils.isEmpty(cityItem.getParentline())) {
                                    // The raw JSON is cached under "location_city_info" even when
                                    // the dialog ends up not shown.
                                    mPreferences.edit().putString("location_city_info", json).commit();
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // The dialog appears only once and only while the user
                                            // is on tab 0; the id is set to -1, the same id later
                                            // passed to saveSelectedCity.
                                            if (!mIsDialogShowing && mMainFragment.getCurrentPosition() == 0) {
                                                mIsDialogShowing = true;
                                                cityItem.setId(-1);
                                                showCityChangedDialog(cityItem);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                    }
                });
            }
        }
    }


    public void showCityChangedDialog(final CityItem cityItem) {
        new AlertDialog.Builder(mActivity).setTitle("提示").setMessage("是否要切换到定位的城市 - " + cityItem.getName()).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The city is saved with id -1 and its name, and the returned item is what
                // EventBus subscribers receive.
                final CityItem currentCity = CityUtils.saveSelectedCity(mActivity, -1, cityItem.getName());
                mActivity.getPreferences().edit().putBoolean("is_location_city", true).commit();
                // Storing "location_city" stops onCreate from starting a location lookup on later
                // launches.
                mPreferences.edit().putString("location_city", cityItem.getName()).commit();
                mMainFragment.whenCityChanged();
                setRightTitleText(cityItem.getName());
                dialog.dismiss();
                EventBus.getDefault().post(new OnCityChangedEvent(currentCity));
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }
    
    
    
    /**
     * 充电站界面状态切换.
     */
    public void chargeStatusChanged(){
        // The tab index is read from the old fragment before it is replaced and given to the new
        // one, so the user stays on the same tab.
        int position = mMainFragment.getCurrentPosition();
        mMainFragment = MainFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_center_container, mMainFragment).commit();
        mMainFragment.setCurrentPosition( position );
    }
    
    

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    
}
