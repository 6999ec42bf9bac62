/*
 * Drives a company account screen that begins as a login form and, once a login or refresh returns
 * a MyCompanyItem, swaps in a dashboard for that company. Login goes through LoginPresenterImpl
 * and refresh through an OkHttp POST; both end in onLoginFinished, which rebuilds the shared
 * container on the UI thread. Building the dashboard starts background requests for visit and
 * content counts and restores the stored session into Application. EventBus handlers keep the held
 * company item and the visible counters in step with edits made on other screens. Logout discards
 * the account and puts the login form back.
 */
package com.garvinex.aclient.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.aclient.Application;
import com.garvinex.aclient.CompanyDetailActivity;
import com.garvinex.aclient.CompanyMsgActivity;
import com.garvinex.aclient.CompanyNewsActivity;
import com.garvinex.aclient.CompanyPhotoActivity;
import com.garvinex.aclient.CompanyProductActivity;
import com.garvinex.aclient.FlowActivity;
import com.garvinex.aclient.ForgetPwdActivity;
import com.garvinex.aclient.ModifyPwdActivity;
import com.garvinex.aclient.MyCompanyActivity;
import com.garvinex.aclient.MyCompanyGalleryActivity;
import com.garvinex.aclient.MyCompanyJobsActivity;
import com.garvinex.aclient.MyCompanyMapActivity;
import com.garvinex.aclient.MyCompanyProductActivity;
import com.garvinex.aclient.QRCompanyActivity;
import com.garvinex.aclient.R;
import com.garvinex.aclient.RegisterActivity;
import com.garvinex.aclient.base.AbsImageLoadingListener;
import com.garvinex.aclient.base.BaseFragment;
import com.garvinex.aclient.eventbus.OnCompanyInfoChanagedEvent;
import com.garvinex.aclient.eventbus.OnCompanyIntroduceChanagedEvent;
import com.garvinex.aclient.eventbus.OnCompanyLogoChanagedEvent;
import com.garvinex.aclient.eventbus.OnCompanyMainProductChanagedEvent;
import com.garvinex.aclient.eventbus.OnCompanyXYChanagedEvent;
import com.garvinex.aclient.eventbus.OnNewsCountChanagedEvent;
import com.garvinex.aclient.eventbus.OnPasswordChangedEvent;
import com.garvinex.aclient.eventbus.OnPhotoCountChanagedEvent;
import com.garvinex.aclient.eventbus.OnProductCountChanagedEvent;
import com.garvinex.aclient.eventbus.OnRegisterFinishEvent;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.FlowItem;
import com.garvinex.aclient.mvp.model.MyCompanyItem;
import com.garvinex.aclient.mvp.model.StatisticItem;
import com.garvinex.aclient.mvp.presenter.LoginPresenter;
import com.garvinex.aclient.mvp.presenter.impl.LoginPresenterImpl;
import com.garvinex.aclient.mvp.view.LoginView;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.DensityUtils;
import com.garvinex.aclient.util.GsonUtils;
import com.garvinex.aclient.util.NetWorkUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.garvinex.aclient.view.common.CustomGridView;
import com.garvinex.aclient.view.common.CustomScrollView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;

/**
 * Acts as its own LoginView, as the OkHttp Callback for refresh, as the grid item listener, as the
 * scroll listener that fades the title bar, and as the click listener for most dashboard views.
 * Many of these entry points read mMyCompanyItem without a null check, so they are only reached
 * after a company layout has been built.
 */
public class MyCompanyFragment extends BaseFragment implements LoginView ,Callback,AdapterView.OnItemClickListener, CustomScrollView.OnScrollChangedListener, View.OnClickListener{

    /**
     * Seeds the username field each time the login form is built; a name stored in preferences
     * then replaces it.
     */
    private static final String DEFAULT_USERNAME = "";
    /**
     * Seeds the password field each time the login form is built; no stored value replaces it.
     */
    private static final String DEFAULT_PASSWORD = "";
    /**
     * Set by showLoginView and kept after the dashboard replaces the form, so the register-finish
     * handler finds it non-null even while the dashboard is shown.
     */
    private EditText mEtUsername;
    private EditText mEtPassword;
    /**
     * The pull-to-refresh wrapper; its handler is attached in onActivityCreated, after initView
     * has looked it up.
     */
    private PtrClassicFrameLayout mPtrContainer;
    /**
     * Single container whose children are swapped between the login form and a company layout;
     * every rebuild calls removeAllViews on it first.
     */
    private LinearLayout mLinearHomeContainer;
    /**
     * Credentials of the last login attempt, kept so that executeRefresh and the register and
     * password events can log in again without the form.
     */
    private String mUserName;
    private String mPassword;
    /**
     * These views are reassigned whenever a dashboard layout is built and stay null until then;
     * the event handlers test them for null before writing.
     */
    private ImageView mIvCompanyLogo;
    private TextView mTvCompanyName;
    private TextView mTvCompanyWebsite;
    private TextView mTvCompanyNewsCount;
    private TextView mTvCompanyPhotoCount;
    private TextView mTvCompanyProductCount;
    /**
     * Null until a login or refresh succeeds; the click handlers and grid handler dereference it
     * directly, so they rely on a dashboard having been built first.
     */
    private MyCompanyItem mMyCompanyItem = null;
    private TextView mTvCompanyMsgCount;
    /**
     * Title bar of the company layout whose alpha follows the scroll offset; it stays null on the
     * login form, and setViewAlpha skips the work then.
     */
    private  View titleLY;
    /**
     * Scroll offset below which the title is fully hidden. It starts as a dp value and
     * fillDataToViewNew overwrites it with the pixel equivalent.
     */
    private  int bottom = 40;
    /**
     * Scroll offset from which the title is fully shown; like bottom, it holds dp until
     * fillDataToViewNew converts it to pixels.
     */
    private float top = 190.0f;
    private CustomScrollView scrollView;

    /**
     * Plain factory with no arguments; the fragment keeps no state from a Bundle.
     */
    public static MyCompanyFragment newInstance() {
        return new MyCompanyFragment();
    }

    /**
     * Inflates with a null root, so the layout's root attributes are not resolved against a
     * parent. After initView has put the login form in place, mIsInit is raised so the first
     * visible moment can run handleHomeItem.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing null instead of the container means the layout params declared on the root
        // element are not applied.
        View view = inflater.inflate(R.layout.fragment_my_company, null);
        initView(view);
        // Consumed by whichever of onResume or setUserVisibleHint first sees the fragment visible,
        // so handleHomeItem runs once per view creation.
        mIsInit = true;
        return view;
    }

    /**
     * Looks up the two containers and always starts on the login form, even if an account is
     * already held.
     */
    private void initView(View view) {
        mPtrContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_container);
        mLinearHomeContainer = (LinearLayout) view.findViewById(R.id.linear_home_container);
        showLoginView();
    }


    /**
     * Called by CustomScrollView on each scroll; only the vertical offset t affects the result.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        this.fadeTitleLayout(l, t, oldl, oldt);
    }

    /**
     * Maps the vertical offset onto title alpha in three bands. With density 2, bottom becomes 80
     * px and top 380 px; t = 230 gives (230 - 80) / (380 - 80) = 0.5, t = 50 gives 0, and t = 400
     * gives 1. Because top is a float, the division is done in floating point even though t and
     * bottom are ints.
     */
    private void fadeTitleLayout(int l, int t, int oldl, int oldt) {
        if (t < bottom) {
            // 隐藏
            setViewAlpha(0);
        } else  if (t >= bottom && t < top) {
            // 过度
            float alpha = (t - bottom)/ (top - bottom);
            // Logs the computed alpha under an empty tag on every scroll event inside the fade
            // band.
            Log.d("", "alpha" + alpha);
            setViewAlpha(alpha);
        } else if (t >= top) {
            // 显示
            setViewAlpha(1);
        }
    }

    /**
     * NewApi is suppressed because setAlpha is only reached behind the SDK 11 check below.
     */
    @SuppressLint("NewApi")
    private void setViewAlpha(float alpha) {
        // From API 11 the view alpha is set directly; older devices fall back to an animation that
        // holds its end state.
        if(Build.VERSION.SDK_INT >= 11 ){

            // Skips the call while no company layout exists (titleLY null) or while the title is
            // hidden or gone.
            if(titleLY != null && titleLY.getVisibility() == View.VISIBLE){

                titleLY.setAlpha(alpha);
            }
        }
        else{
            if(titleLY != null && titleLY.getVisibility() == View.VISIBLE){
                // A zero-length animation that keeps its end state applies the alpha at once
                AlphaAnimation alphaAnim = new AlphaAnimation(alpha, alpha);
                alphaAnim.setDuration(0);
                alphaAnim.setFillAfter(true);
                titleLY.startAnimation(alphaAnim);
            }

        }
    }

    /**
     * Used at start-up and on logout. Drops any held account, shows the activity toolbar again,
     * and rebuilds the container with a new login form, so any earlier form or dashboard view is
     * discarded.
     */
    private void showLoginView() {
        // hideRightView is only called when an account was held, so the first call from initView
        // leaves the right-side view untouched.
        if (Application.getAccount() != null) {
            Application.setAccount(null);
            mActivity.hideRightView();
        }
        mActivity.showToolbar();
        // The container must be empty before adding the form, or the form would stack under the
        // previous dashboard.
        mLinearHomeContainer.removeAllViews();
        // Inflated with a null root, like the fragment layout, so root layout params are not
        // resolved against the container.
        View loginView = LayoutInflater.from(mActivity).inflate(R.layout.layout_login, null);
        mEtUsername = (EditText) loginView.findViewById(R.id.et_username);
        mEtPassword = (EditText) loginView.findViewById(R.id.et_password);
        TextView tvForgetPwd = (TextView) loginView.findViewById(R.id.tv_forget_pwd);
        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPwdActivity.actionForgetPwd(mActivity);
            }
        });
        // Both fields are reset on each rebuild; only the username is then restored from
        // preferences, where onLoginFinished stores it after a successful login.
        mEtUsername.setText(DEFAULT_USERNAME);
        mEtPassword.setText(DEFAULT_PASSWORD);
        // The contains check keeps the default when no name has been saved yet.
        if (mActivity.getPreferences().contains("username")) {
            mEtUsername.setText(mActivity.getPreferences().getString("username", ""));
        }

        // Register opens the registration screen; on completion an OnRegisterFinishEvent fills
        // this form and logs in automatically.
        Button btnRegister = (Button) loginView.findViewById(R.id.btn_register);
        Button btnLogin = (Button) loginView.findViewById(R.id.btn_login);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.actionRegister(mActivity);
            }
        });
        // Checks input in a fixed order and shows one toast for the first rule broken: empty
        // username, empty password, username longer than 30 chars, then password length outside 6
        // to 12. A 5-char password therefore gets the same toast as a wrong password and never
        // reaches the server, while a 31-char username is caught before the password length is
        // looked at.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is read at click time, so whatever was typed after the defaults were set is
                // used.
                String username = mEtUsername.getText().toString();
                String password = mEtPassword.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    mActivity.showToast("账号不可以为空");
                } else if (TextUtils.isEmpty(password)) {
                    mActivity.showToast(" 密码不可以为空");
                } else if (username.length() > 30) {
                    mActivity.showToast("用户名长度不能大于30个字符");
                } else if (password.length() > 12 || password.length() < 6) {
                    mActivity.showToast("账号或密码错误");
                } else {
                    // The keyboard is hidden only once input passes every check, so it stays up
                    // while the user corrects a field.
                    mActivity.hideSoftKeyBorard(mEtUsername);
                    mActivity.hideSoftKeyBorard(mEtPassword);

                    // Stored before executeLogin, which reads these fields instead of taking
                    // arguments.
                    mUserName = username;
                    mPassword = password;
                    executeLogin();
                }
            }
        });
        mLinearHomeContainer.addView(loginView);
    }


    /**
     * Registers for EventBus here and attaches the pull-to-refresh handler; mPtrContainer is
     * already set because onCreateView has run.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // greenrobot EventBus throws if the same subscriber is registered twice, so the check
        // keeps a repeated onActivityCreated from failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The handler lets a pull start only at the top of scrolling content and then just closes
        // the indicator after a delay.
        mPtrContainer.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Stays false unless the container's direct parent is a ScrollView; with any other
                // parent, pulling is never allowed.
                boolean canRefresh = false;
                if (mLinearHomeContainer.getParent() instanceof ScrollView) {
                    if (((ScrollView) mLinearHomeContainer.getParent()).getScrollY() == 0) {
                        canRefresh = true;
                    } else {
                        canRefresh = false;
                    }
                }
                // Both the mCanPullToRefresh flag and the scroll position must allow the pull.
                return mCanPullToRefresh && canRefresh;

            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout) {
                // Only ends the refresh animation 2000 ms later; nothing is reloaded on this path,
                // unlike the refresh button, which calls refreshMyCompany.
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.refreshComplete();
                    }
                }, 2000);

            }
        });
    }

    /**
     * One of two places where the one-time mIsInit work can run; this one covers fragments that
     * are already visible when they resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // getUserVisibleHint is true by default, so outside a pager this fires on the first resume
        // after onCreateView.
        if (getUserVisibleHint() && mIsInit) {
            mIsInit = false;
            handleHomeItem();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adds the event's changedCount to the product counter shown on screen, floored at zero. From
     * "12", a change of -3 shows "9" and a change of -20 shows "0". Text that is empty or not all
     * digits is left alone, so a counter that has not loaded yet is not overwritten.
     */
    @Subscribe
    public void onEventMainThread(OnProductCountChanagedEvent event) {
        // Only fillMyCompanyPublish assigns this view, so this handler updates nothing on the
        // layout built by fillDataToViewNew.
        if (mTvCompanyProductCount != null) {
            String text = mTvCompanyProductCount.getText().toString();
            // isDigitsOnly also rejects a minus sign, so parseInt only sees non-negative digit
            // strings; the isEmpty check comes first because isDigitsOnly accepts empty text.
            if (!TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text)) {
                int oldCount = Integer.parseInt(text);
                int newCount = oldCount + event.changedCount;
                // Clamping keeps a deletion reported after the count was already lowered from
                // showing a negative number.
                if (newCount < 0) {
                    newCount = 0;
                }
                mTvCompanyProductCount.setText(newCount + "");
            }
        }
    }

    /**
     * After registration, copies the new credentials into the fields and the form, then logs in
     * without a button press.
     */
    @Subscribe
    public void onEventMainThread(OnRegisterFinishEvent event) {
        // The fields are null only before onCreateView has built the first login form.
        if (mEtUsername != null && mEtPassword != null) {
            mUserName = event.username;
            mPassword = event.password;
            mEtUsername.setText(mUserName);
            mEtPassword.setText(mPassword);
            executeLogin();
        }
    }

    /**
     * Replaces the whole held item with the one carried by the event, but only once a company has
     * been loaded; before login the event is ignored.
     */
    @Subscribe
    public void onEventMainThread(OnCompanyXYChanagedEvent event) {
        if (mMyCompanyItem != null) {
            mMyCompanyItem = event.item;
        }
    }

    /**
     * Keeps the stored password current after a change, so a later executeRefresh logs in with the
     * new one instead of failing.
     */
    @Subscribe
    public void onEventMainThread(OnPasswordChangedEvent event) {
        if (event != null) {
            mPassword = event.newPassword;
        }
    }

    /**
     * Stores the new logo on the held item, then reloads the image into the current logo view.
     */
    @Subscribe
    public void onEventMainThread(OnCompanyLogoChanagedEvent event) {
        // mIvCompanyLogo is set by either layout builder, so a non-null view means a company
        // layout exists and mMyCompanyItem has been assigned alongside it.
        if (mIvCompanyLogo != null) {
            String logo = event.image;
            if (!TextUtils.isEmpty(logo)) {
                mMyCompanyItem.setLogo(logo);
                // The same URL handling as when the layout is built: only valid URLs are loaded,
                // and a "{0}" placeholder is replaced with "3", so "…/logo_{0}.png" becomes
                // "…/logo_3.png".
                if (!TextUtils.isEmpty(logo) && URLUtil.isValidUrl(logo)) {
                    if (logo.contains("{0}")) {
                        logo = logo.replace("{0}", "3");
                    }
                    // loadImage delivers the bitmap through the listener, which writes to
                    // whichever view mIvCompanyLogo holds when the load completes.
                    ImageLoader.getInstance().loadImage(logo, new AbsImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            mIvCompanyLogo.setImageBitmap(loadedImage);
                        }
                    });
                }
            }
        }
    }

    /**
     * Same rule as the product counter: adds changedCount to the news counter's number and floors
     * it at zero, leaving the text alone if it is not plain digits.
     */
    @Subscribe
    public void onEventMainThread(OnNewsCountChanagedEvent event) {
        // Assigned only by fillMyCompanyPublish, like the product counter.
        if (mTvCompanyNewsCount != null) {
            String text = mTvCompanyNewsCount.getText().toString();
            if (!TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text)) {
                int oldCount = Integer.parseInt(text);
                int newCount = oldCount + event.changedCount;
                if (newCount < 0) {
                    newCount = 0;
                }
                mTvCompanyNewsCount.setText(newCount + "");
            }
        }
    }

    /**
     * Same rule for the photo counter; this one is also assigned by fillDataToViewNew, so it
     * reaches both layouts.
     */
    @Subscribe
    public void onEventMainThread(OnPhotoCountChanagedEvent event) {
        // On the fillDataToViewNew layout this field points at companyPicturesTV, so the adjusted
        // count is written into that clickable text.
        if (mTvCompanyPhotoCount != null) {
            String text = mTvCompanyPhotoCount.getText().toString();
            if (!TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text)) {
                int oldCount = Integer.parseInt(text);
                int newCount = oldCount + event.changedCount;
                if (newCount < 0) {
                    newCount = 0;
                }
                mTvCompanyPhotoCount.setText(newCount + "");
            }
        }
    }

    /**
     * Updates only the introduction text on the held item; no view shows it here, so the change is
     * seen the next time the item is passed to another screen.
     */
    @Subscribe
    public void onEventMainThread(OnCompanyIntroduceChanagedEvent event) {
        if (mMyCompanyItem != null) {
            mMyCompanyItem.setInfo(event.text);
        }
    }

    /**
     * Same pattern as the introduction handler, for the main product text.
     */
    @Subscribe
    public void onEventMainThread(OnCompanyMainProductChanagedEvent event) {
        if (mMyCompanyItem != null) {
            mMyCompanyItem.setProduct(event.text);
        }
    }

    /**
     * Replaces the held item and refreshes the name and website labels from it; a website label is
     * only rewritten when the new item has a non-empty address.
     */
    @Subscribe
    public void onEventMainThread(OnCompanyInfoChanagedEvent event) {
        // The check is made on the old item, so the event is ignored until a company has been
        // loaded.
        if (mMyCompanyItem != null) {
            mMyCompanyItem = event.item;
            // mTvCompanyWebsite is assigned only in fillMyCompanyBase; on the other layout it
            // stays null and only the name is updated.
            if (mTvCompanyWebsite != null && !TextUtils.isEmpty(mMyCompanyItem.getWebSite())) {
                mTvCompanyWebsite.setText("网址：" + mMyCompanyItem.getWebSite());
            }
            // Name is read with getCompanyname here, while fillDataToViewNew uses getCompanyName.
            if (mTvCompanyName != null) {
                mTvCompanyName.setText(mMyCompanyItem.getCompanyname());
            }
        }
    }

    /**
     * Target of the one-time visibility work driven by mIsInit; it performs no action.
     */
    private void handleHomeItem() {
    }

    /**
     * Pager-driven counterpart of the onResume check; it can run before onCreateView, in which
     * case mIsInit is still false and nothing happens.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Clearing the flag before the call makes a later onResume skip the same work.
        if (isVisibleToUser && mIsInit) {  // 可见
            mIsInit = false;
            handleHomeItem();
        }
    }

    /**
     * Title this fragment reports to BaseFragment.
     */
    @Override
    public String getFragmentTitle() {
        return "我的企业";
    }

    /**
     * Shared end point for login and refresh, and may be called from a worker thread, so all view
     * work is posted to the UI thread. A null item only hides the progress dialog, leaving the
     * login form (or the current dashboard on refresh) in place.
     */
    @Override
    public void onLoginFinished(final MyCompanyItem myCompanyItem) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is hidden on both outcomes so a failed login or refresh does not
                // leave it spinning.
                hideProgressDialog();
                if (myCompanyItem != null) {
                    // The username is saved only after success, so a mistyped name never replaces
                    // the stored one; commit writes the preference synchronously.
                    mActivity.getPreferences().edit().putString("username", mUserName).commit();
                    // The whole container is rebuilt each time, so a refresh discards the previous
                    // dashboard and any listeners attached to it.
                    mLinearHomeContainer.removeAllViews();
                    View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_my_company, null);
                    fillDataToViewNew(myCompanyItem, view);
                    mLinearHomeContainer.addView(view);
                }
            }
        });
    }

    /**
     * Builds the dashboard in the layout_my_company view from the loaded item. Besides filling
     * labels, it converts the fade thresholds to pixels, restores the stored session into
     * Application, and starts two background requests (visit count and content counts) whose
     * results are posted back to views captured here. The views captured in the requests'
     * callbacks belong to this inflated layout, even if a later rebuild replaces it.
     */
    private void fillDataToViewNew(MyCompanyItem companyItem, View view) {
        // Saved first so the listeners attached below see the new item when clicked.
        mMyCompanyItem = companyItem;

        // The company layout has its own title bar (titleLY), so the activity toolbar is hidden;
        // showLoginView shows it again.
        mActivity.hideToolbar();

        // Reset to dp before converting; without it, a second build would convert pixels again (80
        // px at density 2 would become 160).
        bottom = 40;
        top = 190.0f;
        // dpToPx returns an int, which widens back into the float field.
        top = DensityUtils.dpToPx(mActivity, top);
        bottom = DensityUtils.dpToPx(mActivity, bottom);
        // Registers this fragment so onScrollChanged drives the title fade.
        scrollView = (CustomScrollView) view.findViewById(R.id.scrollView);
        scrollView.setOnScrollChangedListener(this);

        titleLY = view.findViewById(R.id.titleLY);
        // Starts the title fully transparent, matching a scroll offset of zero.
        setViewAlpha(0);

        // The refresh text routes through onClick to refreshMyCompany.
        View refreshTV = view.findViewById(R.id.refreshTV);
        refreshTV.setOnClickListener(this);

        TextView companyName = (TextView) view.findViewById(R.id.companyName);
        companyName.setText(companyItem.getCompanyName());
        // Kept in a field so OnCompanyInfoChanagedEvent can rename it later.
        mTvCompanyName = companyName;

        // Held both in a final local, for the image callback, and in the field, for the logo
        // event.
        final ImageView companyLogo = (ImageView) view.findViewById(R.id.companyLogo);
        mIvCompanyLogo = companyLogo;
        String logo =companyItem.getLogo();
        // Invalid or empty logo URLs are skipped, leaving whatever image the layout defines.
        if (!TextUtils.isEmpty(logo) && URLUtil.isValidUrl(logo)) {
            if (logo.contains("{0}")) {
                logo = logo.replace("{0}", "3");
            }
            ImageLoader.getInstance().loadImage(logo, new AbsImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    companyLogo.setImageBitmap(loadedImage);
                }
            });
        }

        // Cleared first so a rebuilt row never adds more than five stars.
        LinearLayout starLY = (LinearLayout) view.findViewById(R.id.starLY);
        starLY.removeAllViews();

        int state = companyItem.getState();

        // Stars are shown only for state 1; any other state leaves the row empty.
        if(state == 1){
            for(int i = 0; i < 5; i++){
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Convert 3dp to pixels
                int padding = (int) ((3 * getResources().getDisplayMetrics().density) + 0.5f);
                // Padding is applied to every star except the first, so the first sits flush with
                // the row start. With density 2, 3 dp gives (int)(6 + 0.5) = 6 px; with 1.5 it
                // gives (int)(4.5 + 0.5) = 5 px.
                ImageView starIV = new ImageView(getActivity());
                starIV.setImageResource(R.mipmap.ic_star);
                if(i > 0){
                    starIV.setPadding(padding, padding, padding, padding);
                }
                starLY.addView(starIV, layoutParams);

            }
        }


        // Shows the website URL, or empty text when there is none.
        TextView netAddress = (TextView) view.findViewById(R.id.netAddress);
        netAddress.setText(TextUtils.isEmpty(companyItem.getWebsiteurl()) ? "" : companyItem.getWebsiteurl());

        // Filled later by the visit-count request, from a background thread via runOnUiThread.
        final TextView viewCountNumberTV = (TextView) view.findViewById(R.id.viewCountNumberTV);

        View viewCountLY = view.findViewById(R.id.viewCountLY);
        viewCountLY.setOnClickListener(this);

        // Visit statistics are fetched with a plain GET keyed only by the company id; no session
        // is sent.
        final String flowUrl = "http://flow.company-portal.example/getFlow?view=mobile&type=a&id="+companyItem.getCompanyid();

        Request flowRequest = new Request.Builder().url(flowUrl).build();

        // Failures are ignored, so the counter keeps its layout text when the network or server
        // fails.
        OkHttpUtils.asyncExecute(flowRequest, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Non-2xx responses and empty bodies are dropped without a message.
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            // Parse errors are caught and only printed when debug output is on.
                            final FlowItem flowItem = new Gson().fromJson(json, FlowItem.class);
                            // The number is only shown when the s collection is non-empty; t is
                            // the value displayed.
                            if (flowItem != null && flowItem.s != null && !flowItem.s.isEmpty()) {
                                // onResponse runs on OkHttp's worker thread, so the TextView is
                                // written through the activity's UI thread.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        viewCountNumberTV.setText(flowItem.t+"");
                                    }
                                });

                            }
                        } catch (Exception e) {
                            if (DebugUtils.isShowDebug(mActivity)) {
                                System.out.println("e = " + e.toString());
                            }
                        }
                    }
                }
            }
        });


        // These three texts are both click targets and count displays; the count request below
        // overwrites their text with numbers.
        final  TextView companyProductsTV = (TextView) view.findViewById(R.id.companyProductsTV);
        companyProductsTV.setOnClickListener(this);
        final  TextView companyNewsTV = (TextView) view.findViewById(R.id.companyNewsTV);
        companyNewsTV.setOnClickListener(this);
        final  TextView companyPicturesTV = (TextView) view.findViewById(R.id.companyPicturesTV);
        companyPicturesTV.setOnClickListener(this);
        // Only the photo counter is kept in a field on this layout, so the photo count event
        // reaches it while the product and news events do not.
        mTvCompanyPhotoCount = companyPicturesTV;
        final TextView messageNumberTV = (TextView) view.findViewById(R.id.messageNumberTV);


        View messageLY = view.findViewById(R.id.messageLY);
        messageLY.setOnClickListener(this);

        // The session is stored in preferences as JSON of an Account and parsed twice below, once
        // to restore it into Application and once to build the count request.
        String accountJson = mActivity.getPreferences().getString("session", null);
        // With no stored session, Application keeps whatever account it had and no count request
        // is made.
        if (!TextUtils.isEmpty(accountJson)) {
            Account account = new Gson().fromJson(accountJson, Account.class);
            // Only an account whose session is non-null is published; a parsed account without one
            // is dropped.
            if(account != null && account.getSession() != null){
                Application.setAccount(account);
            }
        }

        if (!TextUtils.isEmpty(accountJson)) {
            Account account = new Gson().fromJson(accountJson, Account.class);
            if(account != null && account.getSession() != null){
                String myCompanySubGson = DataUtils.genGetMyCompanySubGson(account);

                if (DebugUtils.isShowDebug(mActivity)) {
                    System.out.println("myCompanySubGson = " + myCompanySubGson);
                }

                // Counts come from a POST whose only form field, subgson, is built from the
                // account by DataUtils.
                String url = "https://api.company-portal.example/v2/manage?module=company&act=getcount";

                RequestBody body = new FormEncodingBuilder().add("subgson", myCompanySubGson).build();

                Request request = new Request.Builder().url(url).post(body).build();

                // Like the visit request, failures and non-2xx replies are ignored and leave the
                // counters unchanged.
                OkHttpUtils.asyncExecute(request, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        if (response.isSuccessful()) {
                            final String json = response.body().string();
                            if (DebugUtils.isShowDebug(mActivity)) {
                                System.out.println("json = " + json);
                            }
                            if (!TextUtils.isEmpty(json)) {
                                // A body that GsonUtils cannot map gives null and stops here,
                                // before any view is touched.
                                final StatisticItem item = GsonUtils.jsonToClass(json, StatisticItem.class);
                                if (item == null) {
                                    return;
                                }
                                // All four counters are written in one UI-thread pass from the
                                // same response.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        messageNumberTV.setText(item.mesgcount + "");
                                        companyProductsTV.setText(item.procount+"");
                                        companyNewsTV.setText(item.newscount+"");
                                        companyPicturesTV.setText(item.photocount+"");

                                    }
                                });
                            }
                        }
                    }
                });
            }
        }



        // Every item shows one of two labels with a matching badge, chosen only by isVip.
        TextView levelTV = (TextView) view.findViewById(R.id.levelTV);
        ImageView levelIV = (ImageView) view.findViewById(R.id.levelIV);

        if(companyItem.isVip()){
            levelTV.setText("会员");
            levelTV.setVisibility(View.VISIBLE);
            levelIV.setBackgroundResource(R.mipmap.ic_vip_vip);
        }
        else {
            levelTV.setText("非会员");
            levelTV.setVisibility(View.VISIBLE);
            levelIV.setBackgroundResource(R.mipmap.ic_vip_closed);
        }

        // The verification icon follows the same state == 1 rule as the star row.
        ImageView levelAuthenticateIV = (ImageView) view.findViewById(R.id.levelAuthenticateIV);
        if(companyItem.getState() == 1){
            levelAuthenticateIV.setVisibility(View.VISIBLE);
        }
        else {
            levelAuthenticateIV.setVisibility(View.GONE);
        }

        // The grid lists the management actions from CompanyManageAdapter; clicks reach
        // onItemClick, which switches on the clicked item's drawable id.
        CustomGridView companyManageGridView = (CustomGridView) view.findViewById(R.id.companyManageGridView);

        CompanyManageAdapter companyManageAdapter = new CompanyManageAdapter(mActivity);
        companyManageGridView.setAdapter(companyManageAdapter);
        companyManageGridView.setOnItemClickListener(this);


        // Both account actions go through this fragment's onClick.
        View companyChPasswordTV = view.findViewById(R.id.companyChPasswordTV);
        companyChPasswordTV.setOnClickListener(this);

        View companyLogoutTV = view.findViewById(R.id.companyLogoutTV);
        companyLogoutTV.setOnClickListener(this);


    }

    /**
     * Alternative builder for a layout with separate sections: it fills each section through its
     * own helper, restores the stored session into Application, and turns the activity's right
     * title into a refresh button.
     */
    private void fillDataToView(MyCompanyItem companyItem, View view) {
        mMyCompanyItem = companyItem;
        // mTvCompanyName, mTvCompanyWebsite and mIvCompanyLogo are set in the base section, so the
        // info and logo events update this layout.
        fillMyCompanyBase(companyItem, view);
        fillMyCompanyPublish(companyItem, view);
        fillMyCompanyTuiGuang(companyItem, view);
        fillMyCompanyManager(companyItem, view);
        fillMyCompanyAccout(companyItem, view);

        // Same session restore as in fillDataToViewNew: only an account with a non-null session is
        // published.
        String accountGson = mActivity.getPreferences().getString("session", null);
        if (!TextUtils.isEmpty(accountGson)) {
            Account account = new Gson().fromJson(accountGson, Account.class);
            if(account != null && account.getSession() != null){
                Application.setAccount(account);
            }

        }
        // The activity's right-side title becomes a refresh action; showLoginView hides it again
        // on logout.
        mActivity.setRightTitleText("刷新");
        mActivity.onRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshMyCompany();

            }
        });

    }

    /**
     * Public way to reload the dashboard: a full login with the stored credentials, which ends in
     * onLoginFinished and rebuilds the container.
     */
    public void executeRefresh() {
        executeLogin();
    }

    /**
     * Needs mUserName and mPassword to be set first. A new presenter is made on each call and
     * given this fragment as its LoginView.
     */
    private void executeLogin() {
        // When offline, only a toast is shown and no progress dialog is opened.
        if (NetWorkUtils.isNetworkAvailable(mActivity)) {
            LoginPresenter loginPresenter = new LoginPresenterImpl(mActivity, this);
            loginPresenter.doLogin(mUserName, mPassword);
        } else {
            mActivity.showToast(getString(R.string.tv_network_error));
        }
    }


    /**
     * Reloads the company model with the stored session instead of the password; the response
     * comes back to this fragment's onResponse and onFailure. Without a stored session nothing
     * happens, not even a toast.
     */
    private void refreshMyCompany() {
        String accountGson = mActivity.getPreferences().getString("session", null);
        if (!TextUtils.isEmpty(accountGson)) {
            // Shown before the request, and hidden in onLoginFinished or onFailure; the message
            // depends on whether Application holds an account.
            showProgressDialog();
            Account account = new Gson().fromJson(accountGson, Account.class);
            // The parsed Account is passed on without the null-session check used elsewhere.
            String myCompanySubGson = DataUtils.genGetMyCompanySubGson(account);

            if (DebugUtils.isShowDebug(mActivity)) {
                System.out.println("myCompanySubGson = " + myCompanySubGson);
            }

            // Uses the getmodel action on the manage.action path; the count requests use getcount
            // on a path without ".action".
            String url = "https://api.company-portal.example/v2/manage.action?module=company&act=getmodel";

            RequestBody body = new FormEncodingBuilder().add("subgson", myCompanySubGson).build();

            if (DebugUtils.isShowDebug(mActivity)) {
                System.out.println("url = " + url + " " + body);
            }

            Request request = new Request.Builder().url(url).post(body).build();

            // Passing this routes the result through onResponse, which reuses onLoginFinished, so
            // refresh and login rebuild the screen the same way.
            OkHttpUtils.asyncExecute(request, this);
        }
    }

    /**
     * Wires the integral, password and logout rows to one shared listener that tells them apart by
     * view id.
     */
    private void fillMyCompanyAccout(MyCompanyItem companyItem, View view) {
        LinearLayout linearLogout = (LinearLayout) view.findViewById(R.id.linear_company_logout_container);
        LinearLayout linearIntegral = (LinearLayout) view.findViewById(R.id.linear_company_integral_container);
        LinearLayout linearPwd = (LinearLayout) view.findViewById(R.id.linear_company_pwd_container);
        OnAccountItemClickListener onAccountItemClickListener = new OnAccountItemClickListener();
        linearIntegral.setOnClickListener(onAccountItemClickListener);
        linearPwd.setOnClickListener(onAccountItemClickListener);
        linearLogout.setOnClickListener(onAccountItemClickListener);
    }

    /**
     * Wires the management rows to one shared listener. The message row is wired in both branches;
     * the member check happens only when it is clicked.
     */
    private void fillMyCompanyManager(MyCompanyItem companyItem, View view) {
        LinearLayout linearInfo = (LinearLayout) view.findViewById(R.id.linear_company_info_container);
        LinearLayout linearIntroduce = (LinearLayout) view.findViewById(R.id.linear_company_introduce_container);
        LinearLayout linearMainProduct = (LinearLayout) view.findViewById(R.id.linear_company_main_product_container);
        LinearLayout linearLogo = (LinearLayout) view.findViewById(R.id.linear_company_logo_container);
        LinearLayout linearMap = (LinearLayout) view.findViewById(R.id.linear_company_map_container);
        LinearLayout linearMsg = (LinearLayout) view.findViewById(R.id.linear_company_msg_container);
        LinearLayout linearPrepare = (LinearLayout) view.findViewById(R.id.linear_company_prepare_container);
        // One instance serves all seven rows, dispatching by id in OnManagerItemClickListener.
        OnManagerItemClickListener onManagerItemClickListener = new OnManagerItemClickListener();
        // Only member accounts also have the message row explicitly marked clickable.
        if (companyItem.isVip()) {
            linearMsg.setOnClickListener(onManagerItemClickListener);
            linearMsg.setClickable(true);
        } else {
            linearMsg.setOnClickListener(onManagerItemClickListener);
            TextView view1 = (TextView) linearMsg.findViewById(R.id.tv_company_msg_status);
        }

        // These rows act the same whatever the account level.
        linearInfo.setOnClickListener(onManagerItemClickListener);
        linearIntroduce.setOnClickListener(onManagerItemClickListener);
        linearMainProduct.setOnClickListener(onManagerItemClickListener);
        linearLogo.setOnClickListener(onManagerItemClickListener);
        linearMap.setOnClickListener(onManagerItemClickListener);
        linearPrepare.setOnClickListener(onManagerItemClickListener);
    }

    /**
     * Keeps the four count views in fields, so the count events can adjust them, and starts the
     * same counts request as fillDataToViewNew to fill them.
     */
    private void fillMyCompanyPublish(MyCompanyItem companyItem, View view) {
        // These ids point at the counts themselves; the click targets are their parents.
        mTvCompanyProductCount = (TextView) view.findViewById(R.id.tv_company_product_count);
        mTvCompanyNewsCount = (TextView) view.findViewById(R.id.tv_company_news_count);
        mTvCompanyPhotoCount = (TextView) view.findViewById(R.id.tv_company_photo_count);
        mTvCompanyMsgCount = (TextView) view.findViewById(R.id.tv_company_msg_count);

        // The listener is set on each count's parent view, so its switch works by the parents' ids
        // (the linear_company_*_container ids).
        onPublishItemClickListener onPublishItemClickListener = new onPublishItemClickListener();
        ((View) mTvCompanyProductCount.getParent()).setOnClickListener(onPublishItemClickListener);
        ((View) mTvCompanyNewsCount.getParent()).setOnClickListener(onPublishItemClickListener);
        ((View) mTvCompanyPhotoCount.getParent()).setOnClickListener(onPublishItemClickListener);

        // No stored session means no request, and the counts keep their layout text.
        String accountGson = mActivity.getPreferences().getString("session", null);
        if (!TextUtils.isEmpty(accountGson)) {
            Account account = new Gson().fromJson(accountGson, Account.class);
            if(account != null && account.getSession() != null){
                String myCompanySubGson = DataUtils.genGetMyCompanySubGson(account);

                if (DebugUtils.isShowDebug(mActivity)) {
                    System.out.println("myCompanySubGson = " + myCompanySubGson);
                }

                // Same getcount endpoint and single subgson field as in fillDataToViewNew.
                String url = "https://api.company-portal.example/v2/manage?module=company&act=getcount";

                RequestBody body = new FormEncodingBuilder().add("subgson", myCompanySubGson).build();

                Request request = new Request.Builder().url(url).post(body).build();

                // Failures are ignored, as with the other count request.
                OkHttpUtils.asyncExecute(request, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        if (response.isSuccessful()) {
                            final String json = response.body().string();
                            if (DebugUtils.isShowDebug(mActivity)) {
                                System.out.println("json = " + json);
                            }
                            if (!TextUtils.isEmpty(json)) {
                                // A body that cannot be parsed gives null and leaves the counters
                                // unchanged.
                                final StatisticItem item = GsonUtils.jsonToClass(json, StatisticItem.class);
                                if (item == null) {
                                    return;
                                }
                                // The results go into the fields rather than captured locals, so
                                // if a rebuild has reassigned the fields, the newest views receive
                                // them.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTvCompanyNewsCount.setText(item.newscount + "");
                                        mTvCompanyPhotoCount.setText(item.photocount+"");
                                        mTvCompanyProductCount.setText(item.procount+"");
                                        mTvCompanyMsgCount.setText(item.mesgcount+"");
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }




    }

    /**
     * Fills the promotion section: the verified label, the flow and QR click targets, and a visit
     * count fetched in the background.
     */
    private void fillMyCompanyTuiGuang(MyCompanyItem companyItem, View view) {
        final TextView tvCompanyFlowCount = (TextView) view.findViewById(R.id.tv_company_flow_count);
        TextView tvAuthStatus = (TextView) view.findViewById(R.id.tv_company_auth_status);
        final TextView tvCompanyMessage = (TextView) view.findViewById(R.id.tv_company_message);
        LinearLayout linearQr = (LinearLayout) view.findViewById(R.id.linear_company_qr_container);
        // For any state other than 1, the label keeps its layout text.
        if (companyItem.getState() == 1) {
            tvAuthStatus.setText("(已认证)");
        }

        // The flow listener goes on the count's parent, so OnTuiGuangItemClickListener sees
        // linear_company_flow_container as the clicked id.
        OnTuiGuangItemClickListener onTuiGuangItemClickListener = new OnTuiGuangItemClickListener();
        ((View) tvCompanyFlowCount.getParent()).setOnClickListener(onTuiGuangItemClickListener);
        linearQr.setOnClickListener(onTuiGuangItemClickListener);

        // Same visit-count GET as in fillDataToViewNew, keyed by company id.
        final String flowUrl = "http://flow.company-portal.example/getFlow?view=mobile&type=a&id="+companyItem.getCompanyid();

        Request flowRequest = new Request.Builder().url(flowUrl).build();

        // On success, both the counter and the message line are updated; failures keep the "0"
        // placeholder set in fillMyCompanyBase.
        OkHttpUtils.asyncExecute(flowRequest, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            final FlowItem flowItem = new Gson().fromJson(json, FlowItem.class);
                            // As before, t is only shown when s is non-empty.
                            if (flowItem != null && flowItem.s != null && !flowItem.s.isEmpty()) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                tvCompanyFlowCount.setText(flowItem.t+"");
                                tvCompanyMessage.setText("人气：" + flowItem.t);
                                    }
                                });

                            }
                        } catch (Exception e) {
                            if (DebugUtils.isShowDebug(mActivity)) {
                                System.out.println("e = " + e.toString());
                            }
                        }
                    }
                }
            }
        });


    }

    /**
     * Fills the header of the sectioned layout: name, member marker, logo (default first, then
     * remote), five stars, placeholder message and website, keeping name, website and logo views
     * in fields for the events.
     */
    private void fillMyCompanyBase(final MyCompanyItem companyItem, View view) {
        mTvCompanyName = (TextView) view.findViewById(R.id.tv_company_name);
        TextView tvHui = (TextView) view.findViewById(R.id.tv_hui);
        LinearLayout linearStarContainer = (LinearLayout) view.findViewById(R.id.linear_star_container);
        mTvCompanyWebsite = (TextView) view.findViewById(R.id.tv_company_website);
        TextView tvCompanyMessage = (TextView) view.findViewById(R.id.tv_company_message);
        mIvCompanyLogo = (ImageView) view.findViewById(R.id.iv_image);
        // getCompanyname here and in the info event; fillDataToViewNew uses getCompanyName.
        mTvCompanyName.setText(companyItem.getCompanyname());
        // The member marker is only made visible; for other accounts it keeps its layout
        // visibility.
        if (companyItem.isVip()) {
            tvHui.setVisibility(View.VISIBLE);
        }

        String logo = companyItem.getLogo();
        // The default image shows until, or unless, the remote logo finishes loading.
        mIvCompanyLogo.setImageResource(R.mipmap.ic_locoso_default_image);
        // Tapping the logo opens the logo editor; the new logo then arrives by
        // OnCompanyLogoChanagedEvent.
        mIvCompanyLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCompanyActivity.actionCommony(mActivity, companyItem, MyCompanyActivity.TYPE_LOGO);
            }
        });
        // Same URL rule: valid URLs only, with "{0}" replaced by "3".
        if (!TextUtils.isEmpty(logo) && URLUtil.isValidUrl(logo)) {
            if (logo.contains("{0}")) {
                logo = logo.replace("{0}", "3");
            }
            ImageLoader.getInstance().loadImage(logo, new AbsImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mIvCompanyLogo.setImageBitmap(loadedImage);
                }
            });
        }
        // Adds five 12 dp square stars each time, with no state check and no clearing of the
        // container first.
        for (int i = 0; i < 5; i++) {
            View viewStar = new View(mActivity);
            viewStar.setBackgroundResource(R.mipmap.ic_star_pressed);
            // Computed inside the loop, but it is the same for all five stars.
            int star_width = DensityUtils.dpToPx(mActivity, 12);
            int star_height = star_width;
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(star_width, star_height);
            viewStar.setLayoutParams(linearParams);
            linearStarContainer.addView(viewStar);
        }
        // Placeholder until the visit-count request in fillMyCompanyTuiGuang writes the real
        // figure.
        tvCompanyMessage.setText("人气：0");
        // The website line keeps its layout text when the item has no website.
        if (!TextUtils.isEmpty(companyItem.getWebSite())) {
            mTvCompanyWebsite.setText("网址：" + companyItem.getWebSite());
        }
    }

    /**
     * Picks the first message by default and the second once Application holds an account, which
     * is how a refresh is told apart from a first login.
     */
    @Override
    public void showProgressDialog() {
        String msg = "正在登录中……";
        // showLoginView clears the account, so a login started from the form always gets the first
        // message.
        if (Application.getAccount() != null) {
            msg = "正在刷新中……";
        }
        mActivity.showProgressDialoghint(msg);
    }

    /**
     * Called on both success and failure paths so the dialog never outlives a request.
     */
    @Override
    public void hideProgressDialog() {
        mActivity.hideProgressDialogHint();
    }

    /**
     * Failure of the refresh request; OkHttp calls it on a worker thread, so the dialog and toast
     * are handled on the UI thread.
     */
    @Override
    public void onFailure(Request request, final IOException e) {
        if (DebugUtils.isShowDebug(mActivity)) {
            System.out.println("请求失败" + e.toString());
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                // The toast shows the exception's own message text.
                mActivity.showToast(e.getMessage());
            }
        });
    }

    /**
     * Result of the refresh request on OkHttp's worker thread. Any non-2xx reply, or a body
     * DataUtils cannot turn into an item, ends as null, so onLoginFinished only closes the dialog.
     */
    @Override
    public void onResponse(Response response) throws IOException {
        MyCompanyItem myCompanyItem = null;
        // The body is read only for successful replies; others skip straight to the null result.
        if (response.isSuccessful()) {
            String json = response.body().string();
            if (DebugUtils.isShowDebug(mActivity)) {
                System.out.println("json = " + json);
            }
            // DataUtils does the JSON mapping; whatever it returns decides whether the screen is
            // rebuilt.
            myCompanyItem = DataUtils.getMyCompanyItem(json);
        }
        // Called here on the worker thread; onLoginFinished itself posts to the UI thread.
        onLoginFinished(myCompanyItem);
    }

    /**
     * Handles grid taps. The adapter's item is the drawable id in manages, so each icon id also
     * acts as the action key; an id not listed does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem returns a boxed Integer, which this cast unboxes.
        int type = (int) parent.getAdapter().getItem(position);
        // Each case opens the screen for that action with the current company item or its id.
        switch (type) {
            case R.mipmap.ic_company_data:
                MyCompanyActivity.actionCommony(mActivity, mMyCompanyItem, MyCompanyActivity.TYPE_INFO);
                break;
            case R.mipmap.ic_company_introduction:
                MyCompanyActivity.actionCommony(mActivity, mMyCompanyItem, MyCompanyActivity.TYPE_INTRODUCE);
                break;
            case R.mipmap.ic_company_main_product:
                MyCompanyActivity.actionCommony(mActivity, mMyCompanyItem, MyCompanyActivity.TYPE_PRODUCT);
                break;
            case R.mipmap.ic_company_logo:
                MyCompanyActivity.actionCommony(mActivity, mMyCompanyItem, MyCompanyActivity.TYPE_LOGO);
                break;
            // The preview opens the company's public detail page by id.
            case R.mipmap.ic_company_preview:
                CompanyDetailActivity.actionCompany(mActivity, mMyCompanyItem.getCompanyid());
                break;
            case R.mipmap.ic_company_map:
                MyCompanyMapActivity.actionMap(mActivity, mMyCompanyItem);
                break;
            // Passes the city and city id along with the company id.
            case R.mipmap.ic_company_job:
                MyCompanyJobsActivity.actionMyCompnyJobs(mActivity, mMyCompanyItem.getCompanyid(), true, mMyCompanyItem.getCity(), mMyCompanyItem.getCityId());
                break;
            // QR access needs both membership and a non-empty website URL; each failing case gets
            // its own toast.
            case R.mipmap.ic_company_ecode:
                if (mMyCompanyItem.isVip()) {
                    if (!TextUtils.isEmpty(mMyCompanyItem.getWebsiteurl())) {
                        QRCompanyActivity.actionQR(mActivity, mMyCompanyItem);
                    } else {
                        mActivity.showToast("该企业暂无二维码");
                    }
                } else {
                    mActivity.showToast("只有开通会员才能使用二维码功能");
                }
                break;
        }

    }


    /**
     * Asks for confirmation first; only the positive button discards the account, via
     * showLoginView.
     */
    private void logout() {
        // The dialog strings are literal text, not resources.
        new AlertDialog.Builder(mActivity).setTitle("提示").setMessage("确定退出我的企业？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Rebuilds the login form, clears the Application account and shows the
                        // toolbar again.
                        showLoginView();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Click handler for the views of the layout built by fillDataToViewNew; each case uses the
     * current mMyCompanyItem, so it relies on that layout having been built.
     */
    @Override
    public void onClick(View v) {
        // Ids not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.viewCountLY:

                FlowActivity.actionFlow(mActivity, mMyCompanyItem.getCompanyid());

                break;

            // Message management is for members only; other accounts get a toast instead of the
            // screen.
            case R.id.messageLY:


                // The check reads the current item, so a membership change delivered by an info
                // event applies on the next tap.
                if (mMyCompanyItem.isVip()) {
                    CompanyMsgActivity.actionCompnyMsg(mActivity, mMyCompanyItem.getCompanyid(), true);

                } else {
                    mActivity.showToast("只有开通会员才能使用留言管理功能");
                }

                break;

            case R.id.companyProductsTV:

                MyCompanyProductActivity.actionMyCompnyProduct(mActivity, mMyCompanyItem.getCompanyid(), true);

                break;
            case R.id.companyNewsTV:
                CompanyNewsActivity.actionCompnyNews(mActivity, mMyCompanyItem.getCompanyid(), true);

                break;
            // Opens the gallery with 0 and true instead of the company id used by the neighbouring
            // cases.
            case R.id.companyPicturesTV:
                MyCompanyGalleryActivity.actionMyGallery(mActivity, 0, true);
                break;

            case R.id.companyChPasswordTV:

                ModifyPwdActivity.actionModifyPwd(mActivity);

                break;

            case R.id.companyLogoutTV:
                logout();

                break;

            // Same action as the right-title refresh of the sectioned layout.
            case R.id.refreshTV:
                refreshMyCompany();

                break;
        }
    }

    /**
     * Dispatches the account rows set up in fillMyCompanyAccout.
     */
    private class OnAccountItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The integral row only shows a toast and opens no screen.
            switch (v.getId()) {
                case R.id.linear_company_integral_container:
                    mActivity.showToast("正在完善……");
                    break;
                case R.id.linear_company_pwd_container:
                    ModifyPwdActivity.actionModifyPwd(mActivity);
                    break;
                case R.id.linear_company_logout_container:
                    logout();
                    break;
            }
        }
    }

    /**
     * Dispatches the management rows of the sectioned layout; it mirrors the grid actions in
     * onItemClick but switches on view ids.
     */
    private class OnManagerItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The info, introduction, product and logo rows open the same screen with a different
            // type constant.
            switch (v.getId()) {
                case R.id.linear_company_introduce_container:
                    MyCompanyActivity.actionCommony(mActivity, mMyCompanyItem, MyCompanyActivity.TYPE_INTRODUCE);
                    break;
                case R.id.linear_company_info_container:
                    MyCompanyActivity.actionCommony(mActivity, mMyCompanyItem, MyCompanyActivity.TYPE_INFO);
                    break;
                case R.id.linear_company_main_product_container:
                    MyCompanyActivity.actionCommony(mActivity, mMyCompanyItem, MyCompanyActivity.TYPE_PRODUCT);
                    break;
                case R.id.linear_company_logo_container:
                    MyCompanyActivity.actionCommony(mActivity, mMyCompanyItem, MyCompanyActivity.TYPE_LOGO);
                    break;
                case R.id.linear_company_map_container:
                    MyCompanyMapActivity.actionMap(mActivity, mMyCompanyItem);
                    break;
                // Same member check as the messageLY case in onClick.
                case R.id.linear_company_msg_container:
                    if (mMyCompanyItem.isVip()) {
                        CompanyMsgActivity.actionCompnyMsg(mActivity, mMyCompanyItem.getCompanyid(), true);

                    } else {
                        mActivity.showToast("只有开通会员才能使用留言管理功能");
                    }
                    break;
                case R.id.linear_company_prepare_container:
                    CompanyDetailActivity.actionCompany(mActivity, mMyCompanyItem.getCompanyid());
                    break;
            }

        }


    }

    /**
     * Dispatches taps on the parents of the count views wired in fillMyCompanyPublish; these open
     * the CompanyNewsActivity, CompanyProductActivity and CompanyPhotoActivity screens.
     */
    private class onPublishItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The cases match the parent containers' ids, not the count TextViews' ids.
            switch (v.getId()) {
                case R.id.linear_company_news_container:
                    CompanyNewsActivity.actionCompnyNews(mActivity, mMyCompanyItem.getCompanyid(), true);
                    break;
                case R.id.linear_company_product_container:
                    CompanyProductActivity.actionCompnyProduct(mActivity, mMyCompanyItem.getCompanyid(), true);
                    break;
                case R.id.linear_company_photo_container:


                    CompanyPhotoActivity.actionCompnyPhoto(mActivity, mMyCompanyItem.getCompanyid(), true);
                    break;
            }

        }
    }

    /**
     * Dispatches the flow and QR targets wired in fillMyCompanyTuiGuang.
     */
    private class OnTuiGuangItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // linear_company_flow_container is matched because the listener was set on the flow
            // count's parent.
            switch (v.getId()) {
                case R.id.linear_company_flow_container:
                    FlowActivity.actionFlow(mActivity, mMyCompanyItem.getCompanyid());
                    break;

                // Same two-step check as the grid's QR item, but it reads getWebsite where
                // onItemClick reads getWebsiteurl.
                case R.id.linear_company_qr_container:
                    if (mMyCompanyItem.isVip()) {
                        if (!TextUtils.isEmpty(mMyCompanyItem.getWebsite())) {
                            QRCompanyActivity.actionQR(mActivity, mMyCompanyItem);
                        } else {
                            mActivity.showToast("该企业暂无二维码");
                        }
                    } else {
                        mActivity.showToast("只有开通会员才能使用二维码功能");
                    }
                    break;
            }
        }
    }

    /**
     * Backs the management grid with two parallel arrays: position i shows icon manages[i] and
     * label managesString[i], and getItem returns manages[i], which onItemClick uses as the action
     * key.
     */
    public class CompanyManageAdapter extends BaseAdapter {
        //定义布局加载器
        private LayoutInflater mInflater;
        //进行数据传输
        private Context mContext;

        /**
         * The context is kept, and the inflater created from it is reused for every row.
         */
        public CompanyManageAdapter(Context context) {
            mContext = context;
            //实例化布局填充器
            mInflater = LayoutInflater.from(context);
        }

        /**
         * 获取显示项个数。
         */
        @Override
        public int getCount() {
            // The count comes from manages alone, so managesString must have at least as many
            // entries or getView fails with an index error.
            return manages.length;
        }

        /**
         * 获取显示项
         **/
        @Override
        public Object getItem(int position) {

            // Returning the drawable id rather than the label is what lets onItemClick switch on
            // it.
            return manages[position];
        }

        @Override
        public long getItemId(int position) {

            // Ids are positions, so they only stay stable because the arrays are fixed.
            return position;
        }

        /**
         * 获取显示项内容。
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The holder pattern keeps findViewById to one pair of calls per inflated row;
            // recycled rows reuse the stored views.
            ViewHolder viewHolder;

            // A null convertView means no row can be reused, so a new one is inflated and its
            // views are cached in the tag.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.company_manage_item,null);
                viewHolder = new ViewHolder();
                viewHolder.companyManageItemIV = (ImageView) convertView
                        .findViewById(R.id.companyManageItemIV);
                viewHolder.companyManageItemTV = (TextView) convertView
                        .findViewById(R.id.companyManageItemTV);
                // The tag must be set here, because recycled rows read it back as a ViewHolder.
                convertView.setTag(viewHolder);

            } else {
                // Recycled rows already hold their child views, so only the data below changes.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The icon is set as background, not as the image, and is rewritten on every bind so
            // reused rows never keep an old icon.
            viewHolder.companyManageItemIV.setBackgroundResource(manages[position]);
            viewHolder.companyManageItemTV.setText(managesString[position]);

            return convertView;
        }

        /**
         * 存放控件类
         */
        class ViewHolder {
            private ImageView companyManageItemIV;
            private TextView companyManageItemTV;
        }

        /**
         * Order matters: position i pairs with managesString[i], and onItemClick must have a case
         * for each id for the tap to do anything.
         */
        public int [] manages =  {

                R.mipmap.ic_company_data,// 企业资料
                R.mipmap.ic_company_introduction,// 企业介绍
                R.mipmap.ic_company_main_product,// 主营产品
                R.mipmap.ic_company_logo,// 企业形象
                R.mipmap.ic_company_preview,// 企业预览
                R.mipmap.ic_company_map,// 企业地图
                R.mipmap.ic_company_job,// 招聘信息
                R.mipmap.ic_company_ecode// e code


        };
        /**
         * Labels for the icons above, in the same order; adding an entry to one array needs a
         * matching entry in the other.
         */
        public String[] managesString =  {

                "企业资料",// 企业资料
                "企业介绍",// 企业介绍
                "主营产品",// 主营产品
                "企业形象",// 企业形象
                "企业预览",// 企业预览
                "企业地图",// 企业地图
                "招聘信息",// 招聘信息
                "二维码"// e code
        };




    }



}
