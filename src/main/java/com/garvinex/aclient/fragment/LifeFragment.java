/*
 * Shows a screen of image tiles, each opening one life service. initView finds the seven tiles
 * when the view is created, and onActivityCreated then attaches one shared click listener to all
 * of them, so the listener's lookups run only after the views exist. Some tiles open
 * LifeCommonActivity with a type constant, and the others open WebViewActivity on a fixed page.
 */
package com.garvinex.aclient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvinex.aclient.LifeCommonActivity;
import com.garvinex.aclient.R;
import com.garvinex.aclient.WebViewActivity;
import com.garvinex.aclient.base.BaseFragment;

/**
 * 生活功能分类
 */
public class LifeFragment extends BaseFragment {


    /**
     * Each field holds one tile image found in initView; all seven must be non-null before
     * setListener runs.
     */
    private ImageView mIvLifeWeather, mIvLifePhone, mIvLifeNews, mIvLifeConstellation, mIvLifeTrain, mIvLifeLottery, mIvLifeNav;
    public static LifeFragment newInstance() {
        return new LifeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root keeps no parent layout params; the
        // fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_life, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mIvLifeConstellation = (ImageView) view.findViewById(R.id.iv_life_constellation);
        mIvLifeNav = (ImageView) view.findViewById(R.id.iv_life_nav);
        mIvLifeLottery = (ImageView) view.findViewById(R.id.iv_life_lottery);
        mIvLifePhone = (ImageView) view.findViewById(R.id.iv_life_phone);
        mIvLifeWeather = (ImageView) view.findViewById(R.id.iv_life_weather);
        mIvLifeNews = (ImageView) view.findViewById(R.id.iv_life_news);
        mIvLifeTrain = (ImageView) view.findViewById(R.id.iv_life_train);

    }


    /**
     * One listener instance serves every tile, so a new tile needs both a field here and a case in
     * OnClickListenerImpl.
     */
    private void setListener() {
        OnClickListenerImpl clickListener = new OnClickListenerImpl();
        mIvLifeConstellation.setOnClickListener(clickListener);
        mIvLifeNav.setOnClickListener(clickListener);
        mIvLifeTrain.setOnClickListener(clickListener);
        mIvLifeNews.setOnClickListener(clickListener);
        mIvLifePhone.setOnClickListener(clickListener);
        mIvLifeLottery.setOnClickListener(clickListener);
        mIvLifeWeather.setOnClickListener(clickListener);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here rather than in onCreateView; by this point initView has
        // already filled every tile field.
        setListener();
    }

    /**
     * All tiles share this listener and are told apart by view id. Weather, phone, news and nav
     * open LifeCommonActivity with their TYPE_ constants. Train, lottery and
     * constellation open a WebViewActivity on a fixed URL. Ids not listed are ignored.
     */
    private class OnClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tile is identified only by its view id, so a tile whose id matches no case does
            // nothing when clicked.
            switch (v.getId()) {

                case R.id.iv_life_weather:
                    LifeCommonActivity.actionLifeCommon(mActivity, LifeCommonActivity.TYPE_WEATHER);
                    break;
                case R.id.iv_life_phone:
                    LifeCommonActivity.actionLifeCommon(mActivity, LifeCommonActivity.TYPE_PHONE);
                    break;
                case R.id.iv_life_news:
                    LifeCommonActivity.actionLifeCommon(mActivity, LifeCommonActivity.TYPE_NEWS);
                    break;
                case R.id.iv_life_train:
                    // Train, lottery and constellation have no native screen; each opens its fixed
                    // address in the in-app web view.
                    WebViewActivity.actionWebView(mActivity, "http://wsh.so/u/rrRHZT");
                    break;
                case R.id.iv_life_lottery:
                    WebViewActivity.actionWebView(mActivity, "http://m.jdd.com");
                    break;
                case R.id.iv_life_constellation:
                    WebViewActivity.actionWebView(mActivity, "http://m.xzw.com/fortune");
                    break;
                case R.id.iv_life_nav:
                    LifeCommonActivity.actionLifeCommon(mActivity, LifeCommonActivity.TYPE_NAV);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public String getFragmentTitle() {
        return "生活";
    }
}
