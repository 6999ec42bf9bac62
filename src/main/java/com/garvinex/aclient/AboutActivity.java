/*
 * Shows an about screen whose rows dial a phone number, open a map at a fixed coordinate pair, or,
 * from the version row, may open the WX entry screen. onCreate inflates the layout and then calls
 * initView to bind the views and write the version label. It then calls setListener, which must
 * come after initView because it reads the bound fields. One shared click handler picks the action
 * from the clicked view's id.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.util.AndroidUtils;
import com.garvinex.aclient.wxapi.WXEntryActivity;

public class AboutActivity extends BaseActivity {

    /**
     * These coordinate strings are passed unchanged to MapActivity.actionMap, with the X constant
     * as the first position argument and the Y constant as the second.
     */
    private static final String DEFAULT_RAI_YI_ADDRESS_MAP_X = "30.600000";
    private static final String DEFAULT_RAI_YI_ADDRESS_MAP_Y = "120.600000";
    private static final String DEFAULT_HUANG_YE_ADDRESS_MAP_X = "30.500000";
    private static final String DEFAULT_HUANG_YE_ADDRESS_MAP_Y = "120.500000";

    private LinearLayout mLinearTel1Container;
    private LinearLayout mLinearTel2Container;
    private LinearLayout mLinearTeleComContainer;
    private LinearLayout mLinearRaiyiContainer;

    private TextView mTvVersion;


    /**
     * Starts this screen from the given activity with an explicit intent that carries no extras.
     */
    public static void actionAbout(Activity activity) {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        setListener();
    }

    private void setListener() {
        OnClickListenerImpl onClickListener = new OnClickListenerImpl();
        mLinearTel1Container.setOnClickListener(onClickListener);
        mLinearTel2Container.setOnClickListener(onClickListener);
        mLinearTeleComContainer.setOnClickListener(onClickListener);
        mLinearRaiyiContainer.setOnClickListener(onClickListener);
        ((View) mTvVersion.getParent()).setOnClickListener(onClickListener);
    }

    private void initView() {
        mLinearTel1Container = (LinearLayout) findViewById(R.id.linear_tel_1_container);
        mLinearTel2Container = (LinearLayout) findViewById(R.id.linear_tel_2_container);
        mLinearTeleComContainer = (LinearLayout) findViewById(R.id.linear_telecom_addr);
        mLinearRaiyiContainer = (LinearLayout) findViewById(R.id.linear_garvinex_addr);
        mTvVersion = (TextView) findViewById(R.id.tv_version);
        // The label joins a fixed Chinese prefix with the app_version string resource.
        mTvVersion.setText("当前版本：" + getString(R.string.app_version));
    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call starts until the
     * user confirms it there.
     */
    private void dial(String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + tel));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public CharSequence getActivityTitle() {
        return getString(R.string.tv_activity_about);
    }

    /**
     * A single instance serves every row. An id not listed in the switch falls through with no
     * action.
     */
    private class OnClickListenerImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.linear_tel_1_container:
                    dial(getString(R.string.tv_about_tel_1));
                    break;
                case R.id.linear_tel_2_container:
                    dial(getString(R.string.tv_about_tel_2));
                    break;
                // The telecom address row opens the HUANG_YE coordinates, while the garvinex row
                // below opens the RAI_YI pair.
                case R.id.linear_telecom_addr:
                    MapActivity.actionMap(mActivity, DEFAULT_HUANG_YE_ADDRESS_MAP_X, DEFAULT_HUANG_YE_ADDRESS_MAP_Y);
                    break;
                case R.id.linear_garvinex_addr:
                    MapActivity.actionMap(mActivity, DEFAULT_RAI_YI_ADDRESS_MAP_X, DEFAULT_RAI_YI_ADDRESS_MAP_Y);
                    break;
                // The id compared here is whatever AndroidUtils.getDeviceId returns for this
                // activity. Any other value does nothing.
                case R.id.linear_version_container:
                    // Hidden entry, only opened on one specific device
                    if ("100000000000000".equals(AndroidUtils.getDeviceId(mActivity)))
                        WXEntryActivity.actionWX(mActivity);
                    break;
            }
        }
    }
}
