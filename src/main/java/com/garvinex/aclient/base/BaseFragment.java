/*
 * Base for the app's fragments. It holds the host activity, cast to BaseActivity in onAttach, plus
 * flags for first load and pull-to-refresh.
 */
package com.garvinex.aclient.base;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 所有Fragment的基类
 */
public abstract class BaseFragment extends Fragment {

    protected BaseActivity mActivity;

    /**
     * 界面已创建，首次加载数据尚未进行
     */
    protected boolean mIsInit = false;

    /**
     * 是否开启下拉刷新
     */
    protected boolean mCanPullToRefresh = true;

    public abstract String getFragmentTitle();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every host must extend BaseActivity, or this cast throws ClassCastException.
        mActivity = (BaseActivity) context;
    }
}
