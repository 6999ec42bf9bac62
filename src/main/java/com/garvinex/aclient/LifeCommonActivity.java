/*
 * Hosts one lifestyle feature fragment, chosen by the integer "type" extra, inside the center
 * container. The features are weather, phone lookup, news, train times, horoscope and navigation.
 * Callers start it through actionLifeCommon with one of the TYPE_ constants. The screen title is
 * taken from the hosted fragment.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.base.BaseFragment;
import com.garvinex.aclient.fragment.ConstellationFragment;
import com.garvinex.aclient.fragment.NavFragment;
import com.garvinex.aclient.fragment.NewsFragment;
import com.garvinex.aclient.fragment.PhoneFragment;
import com.garvinex.aclient.fragment.TrainFragment;
import com.garvinex.aclient.fragment.WeatherFragment;

/**
 * 生活常用
 */
public class LifeCommonActivity extends BaseActivity {

    /**
     * 天气预报.
     */
    public static final int TYPE_WEATHER = 0;

    /**
     * 号码查询.
     */
    public static final int TYPE_PHONE = 1;

    /**
     * 新闻.
     */
    public static final int TYPE_NEWS = 2;

    /**
     * 列车时刻.
     */
    public static final int TYPE_TRAIN = 3;

    /**
     * 星座运势.
     */
    public static final int TYPE_CONSTELLATION = 4;
    
    /**
     * 导航
     */
    public static final int TYPE_NAV = 6;
    

    private static final String TYPE = "type";

    /**
     * Weather is the type used when the intent carries no "type" extra.
     */
    private int mType = TYPE_WEATHER;

    private BaseFragment mBaseFragment;

    
    /**
     * 启动生活常用界面.
     * @param from
     * @param type      类型 (菜单下标)
     */
    public static void actionLifeCommon(Activity from, int type) {
        Intent intent = new Intent(from, LifeCommonActivity.class);
        intent.putExtra(TYPE, type);
        from.startActivity(intent);
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_common);
        // The type is read once from the intent, and an absent extra gives TYPE_WEATHER.
        mType = getIntent().getIntExtra(TYPE, TYPE_WEATHER);
        switch (mType) {
            case TYPE_WEATHER://天气
                mBaseFragment = WeatherFragment.newInstance();
                break;
            case TYPE_PHONE://电话查询
                mBaseFragment = PhoneFragment.newInstance();
                break;
            case TYPE_NEWS://新闻
                mBaseFragment = NewsFragment.newInstance();
                break;
            case TYPE_TRAIN://火车票查询
                mBaseFragment = TrainFragment.newInstance();
                break;
            case TYPE_CONSTELLATION://星座
                mBaseFragment = ConstellationFragment.newInstance();
                break;
            case TYPE_NAV:
                mBaseFragment = NavFragment.newInstance();
                break;
            default:
                break;
        }
        // The chosen fragment is added to the center container; its title then drives
        // getActivityTitle.
        getSupportFragmentManager().beginTransaction().add(R.id.frame_center_container, mBaseFragment).commit();
    }

    @Override
    public CharSequence getActivityTitle() {
        // A switch with only a default branch means every type takes its title from the hosted
        // fragment.
        switch (mType) {
            default:
                return mBaseFragment.getFragmentTitle();
        }
    }

}
