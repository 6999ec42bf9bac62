/*
 * Base for the app's screens. setContentView places each screen's layout under a shared title bar
 * and caches the bar's widgets, and most title-bar helpers check for null and do nothing before
 * that has run. onCreate sets mActivity and the default preferences and registers the activity
 * with Application, and onDestroy removes it. As an OkHttp Callback, its default failure path
 * hides the progress dialog and shows a toast, while onResponse does nothing. The toast and dialog
 * helpers post to the UI thread, so network threads can call them.
 */
package com.garvinex.aclient.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvinex.aclient.Application;
import com.garvinex.aclient.R;
import com.garvinex.aclient.mvp.model.CityItem;
import com.garvinex.aclient.util.CityUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;

/**
 * 所有界面的基类：标题栏、进度框、Toast、全局配置，并作为默认的网络回调。
 */
public abstract class BaseActivity extends FragmentActivity implements Callback {

    /**
     * Lets anonymous inner classes and subclasses use this activity as a Context without
     * qualifying this.
     */
    protected BaseActivity mActivity;
    /**
     * Set in onCreate, so it is null before super.onCreate has run.
     */
    protected SharedPreferences mPreferences;

    private ProgressDialog mProgressDialog;
    private View mTitleBar;
    private View mSearchLayout;
    private TextView mTvTitle;
    private TextView mTvRightTitle;
    private ImageView mIvLeftMenu;
    private ImageView mIvMenu;
    private ImageView mIvFav;

    /**
     * 界面标题，onCreate之后显示在标题栏
     */
    public abstract CharSequence getActivityTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mPreferences = getPreferences();
        // Registration here is undone in onDestroy, so the two calls must stay paired.
        Application.getInstance().recordActivity(this);
    }

    @Override
    protected void onDestroy() {
        Application.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the subclass's onCreate, so getActivityTitle can use fields set
        // there, such as an intent extra. With no setContentView call, mTvTitle is null and no
        // title is set.
        if (mTvTitle != null) {
            mTvTitle.setText(getActivityTitle());
        }
    }

    /**
     * 把界面布局放在标题栏下面
     */
    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = getLayoutInflater().inflate(R.layout.layout_title_bar, root, false);
        root.addView(mTitleBar);
        FrameLayout content = new FrameLayout(this);
        getLayoutInflater().inflate(layoutResID, content, true);
        // With zero height and weight 1, the content frame takes all the height left below the
        // title bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);

        mTvTitle = (TextView) mTitleBar.findViewById(R.id.tv_title);
        mTvRightTitle = (TextView) mTitleBar.findViewById(R.id.tv_right_title);
        mIvLeftMenu = (ImageView) mTitleBar.findViewById(R.id.iv_left_menu);
        mIvMenu = (ImageView) mTitleBar.findViewById(R.id.iv_menu);
        mIvFav = (ImageView) mTitleBar.findViewById(R.id.iv_fav);
        mSearchLayout = mTitleBar.findViewById(R.id.linear_search_layout);
        // By default the left button acts as back. onLeftMenuClickListener can replace this after
        // setContentView.
        onLeftMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 全应用共用的配置
     */
    public SharedPreferences getPreferences() {
        // These are the default shared preferences, so a value written in one screen, such as
        // "session", is read by every other screen.
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * 当前选中的城市，没有时为默认城市
     */
    public CityItem getCurrentCity() {
        RealmResults<CityItem> results = Realm.getInstance(this).where(CityItem.class)
                .equalTo(CityItem.FIELD_IS_CURRENT_CITY, true).findAll();
        // Returns a generated default city instead of null when no record is flagged, so callers
        // need no null check. If several records are flagged, the first result is taken.
        return results.isEmpty() ? CityUtils.genDefaultCity(this) : results.get(0);
    }

    public void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgressDialoghint() {
        showProgressDialoghint("正在加载中……");
    }

    public void showProgressDialoghint(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No dialog is shown for an activity that is finishing.
                if (isFinishing()) {
                    return;
                }
                // One dialog instance is reused, so a second call only changes the message.
                // Touching outside does not cancel it.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(mActivity);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                }
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        });
    }

    public void hideProgressDialogHint() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A call made before any dialog exists, or while none is showing, does nothing.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    public void setTitleText(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    public void setRightTitleText(String text) {
        if (mTvRightTitle != null) {
            // Setting text also makes the right title visible, and hideRightView hides it again.
            mTvRightTitle.setText(text);
            mTvRightTitle.setVisibility(View.VISIBLE);
        }
    }

    public void onRightTitleClickListener(View.OnClickListener listener) {
        if (mTvRightTitle != null) {
            mTvRightTitle.setOnClickListener(listener);
        }
    }

    public void hideRightView() {
        if (mTvRightTitle != null) {
            mTvRightTitle.setVisibility(View.GONE);
        }
    }

    public void setLeftMenuResId(int resId) {
        if (mIvLeftMenu != null) {
            mIvLeftMenu.setImageResource(resId);
        }
    }

    /**
     * 替换左侧按钮默认的返回动作
     */
    public void onLeftMenuClickListener(View.OnClickListener listener) {
        if (mIvLeftMenu != null) {
            mIvLeftMenu.setOnClickListener(listener);
        }
    }

    public void setMenuResId(int resId) {
        if (mIvMenu != null) {
            mIvMenu.setImageResource(resId);
            // The menu icon only appears once an icon is set.
            mIvMenu.setVisibility(View.VISIBLE);
        }
    }

    public void onMenuClickListener(View.OnClickListener listener) {
        if (mIvMenu != null) {
            mIvMenu.setOnClickListener(listener);
        }
    }

    public ImageView getIv_fav() {
        // Fetching the favourite icon also makes it visible.
        mIvFav.setVisibility(View.VISIBLE);
        return mIvFav;
    }

    /**
     * 用搜索框代替标题
     */
    public void showSearchLayout() {
        // Both fields are used without a null check, so setContentView must have run first.
        mTvTitle.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.VISIBLE);
    }

    public View getViewSearchLayout() {
        return mSearchLayout;
    }

    public void showToolbar() {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideToolbar() {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    public void hideSoftKeyBorard() {
        // Uses the focused view's window token. Nothing happens when no view has focus.
        hideSoftKeyBorard(getCurrentFocus());
    }

    public void hideSoftKeyBorard(View view) {
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 默认的请求失败处理（在网络线程中调用）
     */
    @Override
    public void onFailure(Request request, IOException e) {
        // OkHttp calls this on its own thread, and both helpers post their work to the UI thread.
        hideProgressDialogHint();
        showToast("网络连接失败，请稍后重试");
    }

    /**
     * Left empty. Subclasses that pass themselves as the Callback override it to read the
     * response.
     */
    @Override
    public void onResponse(Response response) throws IOException {
    }
}
