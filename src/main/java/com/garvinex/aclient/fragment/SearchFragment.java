/*
 * Builds the search screen: a keyword field with typed and voice entry, a pull-to-refresh
 * container, and a three-tab host of child fragments (HotCompanyFragment, HotSearchFragment,
 * HistoryFragment). A search starts from the search icon or from the keyboard's search action, and
 * both end in doSearch, which records the keyword, opens SearchResultActivity and reports an
 * event. initView, called from onCreateView, finds the views and fills the fields.
 * onActivityCreated then attaches the click listeners and the refresh header, so it relies on
 * those fields already being set. A tab-change listener restyles the three indicator buttons each
 * time the selected tab changes.
 */
package com.garvinex.aclient.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.garvinex.aclient.R;
import com.garvinex.aclient.SearchResultActivity;
import com.garvinex.aclient.base.BaseFragment;
import com.garvinex.aclient.umeng.SearchKeyWordEvent;
import com.garvinex.aclient.umeng.UMengUtils;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.DensityUtils;
import com.garvinex.aclient.util.VoiceUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class SearchFragment extends BaseFragment implements TextView.OnEditorActionListener {
    private RecognizerDialog iatDialog;//语音听写UI
    /**
     * Configured by VoiceUtils.setVoiceParams on every voice tap, just before the dialog opens;
     * both objects share one init listener.
     */
    private SpeechRecognizer iat;//语音听写
    private ImageView mIvVoice;
    private ImageView mIvSearch;
    private EditText mEtSearch;
    private PtrClassicFrameLayout mPtrContainer;
    /**
     * These instances are only used for their classes in addTab; the tab host creates its own
     * fragment instances from those classes.
     */
    private HotCompanyFragment mHotCompanyFragment;
    private HotSearchFragment mHotSearchFragment;
    private FragmentTabHost mFragmentTabHost;

    public SearchFragment() {
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so nothing is attached here; the caller adds the returned
        // view to the container.
        View view = inflater.inflate(R.layout.fragment_search, null);
        initView(view);
        // Marks the new view as not yet loaded; onResume or setUserVisibleHint uses up this flag
        // once.
        mIsInit = true;
        return view;
    }

    private void initView(View view) {
        final VoiceUtils.InitListenerImpl initListener = new VoiceUtils.InitListenerImpl();
        // 初始化识别对象
        iat = SpeechRecognizer.createRecognizer(mActivity, initListener);
        iatDialog = new RecognizerDialog(mActivity, initListener);
        mPtrContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_container);
        mEtSearch = (EditText) view.findViewById(R.id.et_search);
        // Sends keyboard actions to onEditorAction, where only the search action leads to
        // doSearch.
        mEtSearch.setOnEditorActionListener(this);
        mIvVoice = (ImageView) view.findViewById(R.id.iv_voice);
        mEtSearch.setFocusable(true);
        mEtSearch.setFocusableInTouchMode(true);
        mIvSearch = (ImageView) view.findViewById(R.id.iv_search);

        mFragmentTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        // setup has to run before any addTab, because the host needs the child fragment manager
        // and the container id to place each tab's fragment.
        mFragmentTabHost.setup(mActivity, getChildFragmentManager(), R.id.frame_real_tab_container);

        // The first button starts in the selected style (white text, left pressed shape) because
        // tab 0 is current at start and the change listener is attached only after
        // setCurrentTab(0), so the listener never styles the initial tab.
        final Button btnHotCompany = new Button(mActivity);
        btnHotCompany.setBackgroundResource(R.drawable.shape_search_tab_item_left_pressed_background);
        btnHotCompany.setTextColor(Color.WHITE);
        btnHotCompany.setText("热门商家");
        btnHotCompany.setTextSize(15);
        final Button btnHotSearch = new Button(mActivity);
        btnHotSearch.setBackgroundResource(R.drawable.list_item_selector);
        btnHotSearch.setTextColor(getResources().getColorStateList(R.drawable.list_item_text_color_selector));
        btnHotSearch.setText("热门搜索");
        btnHotSearch.setTextSize(15);
        final Button btnHistorySearch = new Button(mActivity);
        btnHistorySearch.setBackgroundResource(R.drawable.list_item_selector);
        btnHistorySearch.setTextColor(getResources().getColorStateList(R.drawable.list_item_text_color_selector));
        btnHistorySearch.setText("历史搜索");
        btnHistorySearch.setTextSize(15);

        //fragment
        mHotCompanyFragment = HotCompanyFragment.newInstance();
        mHotSearchFragment = HotSearchFragment.newInstance();
        // Each tab id is its button's label text, and onTabChanged finds the selected tab by
        // comparing against these same texts, so the labels and the ids must stay equal.
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(btnHotCompany.getText().toString())
                .setIndicator(btnHotCompany), mHotCompanyFragment.getClass(), null);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(btnHotSearch.getText().toString())
                .setIndicator(btnHotSearch), mHotSearchFragment.getClass(), null);
        mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec(btnHistorySearch.getText().toString())
                .setIndicator(btnHistorySearch), HistoryFragment.class, null);
        mFragmentTabHost.setCurrentTab(0);
        mFragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (DebugUtils.isShowDebug(mActivity)) {
                    System.out.println("tabId = " + tabId);
                }
                // First resets all three texts to the shared color selector; the branches below
                // then highlight only the selected button.
                btnHotCompany.setTextColor(getResources().getColorStateList(R.drawable.list_item_text_color_selector));
                btnHotSearch.setTextColor(getResources().getColorStateList(R.drawable.list_item_text_color_selector));
                btnHistorySearch.setTextColor(getResources().getColorStateList(R.drawable.list_item_text_color_selector));
                // Example: choosing the history tab gives it white text and the right pressed
                // shape, and the other two get transparent backgrounds. Any id that matches
                // neither the first nor the third label falls to the else branch, which highlights
                // the hot-search button in the primary dark color.
                if (tabId.equals(btnHotCompany.getText().toString())) {
                    btnHotCompany.setTextColor(Color.WHITE);
                    btnHotCompany.setBackgroundResource(R.drawable.shape_search_tab_item_left_pressed_background);
                    btnHotSearch.setBackgroundColor(Color.TRANSPARENT);
                    btnHistorySearch.setBackgroundColor(Color.TRANSPARENT);
                } else if (tabId.equals(btnHistorySearch.getText().toString())) {
                    btnHistorySearch.setTextColor(Color.WHITE);
                    btnHistorySearch.setBackgroundResource(R.drawable.shape_search_tab_item_right_pressed_background);
                    btnHotCompany.setBackgroundColor(Color.TRANSPARENT);
                    btnHotSearch.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    btnHotSearch.setTextColor(Color.WHITE);
                    btnHotSearch.setBackgroundColor(getResources().getColor(R.color.color_indigo_colorPrimaryDark));
                    btnHistorySearch.setBackgroundColor(Color.TRANSPARENT);
                    btnHotCompany.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The header is built in code: it draws with the five listed colors and has 15 dp top and
        // 10 dp bottom padding, converted to pixels for the device.
        final MaterialHeader materialHeader = new MaterialHeader(mActivity);
        materialHeader.setColorSchemeColors(new int[]{0xffc93437, 0xff375bf1, 0xfff7d23e, 0xff34a350, 0xffff0000});
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        materialHeader.setPadding(0, DensityUtils.dpToPx(mActivity, 15), 0, DensityUtils.dpToPx(mActivity, 10));
        materialHeader.setPtrFrameLayout(mPtrContainer);
        mPtrContainer.setHeaderView(materialHeader);
        // Adding the header as a UI handler lets it follow pull and refresh states; setHeaderView
        // alone only places it in the layout.
        mPtrContainer.addPtrUIHandler(materialHeader);
        mPtrContainer.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // mCanPullToRefresh belongs to the base fragment; when it is false, a pull gesture
                // never starts a refresh.
                return mCanPullToRefresh;
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout) {
                // Nothing is reloaded here; the header simply closes 4000 ms after the refresh
                // begins.
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.refreshComplete();
                    }
                }, 4000);
            }
        });

        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

        mIvVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parameters are applied again, and a new listener bound to the search field is
                // set, on each tap before the dialog is shown.
                VoiceUtils.setVoiceParams(iat);
                iatDialog.setListener(new VoiceUtils.RecognizerDialogListenerImpl(mEtSearch));
                iatDialog.show();
            }
        });

    }

    private void doSearch() {
        final String keyword = mEtSearch.getText().toString();
        // An empty keyword stops here with a toast, before anything is stored, launched or
        // reported.
        if (TextUtils.isEmpty(keyword)) {
            mActivity.showToast("请输入搜索关键字");
            return;
        }
        // Hides the keyboard only while the input method is active.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
        }
        // The keyword is stored in history before the result screen opens; the launch and the
        // event go ahead whether or not the insert succeeds.
        boolean isInsertSuccess = DataUtils.insertHistoryItem(mActivity, keyword);
        if (isInsertSuccess) {

        }
        SearchResultActivity.actionSearch(mActivity, keyword);
        SearchKeyWordEvent event = new SearchKeyWordEvent(keyword);
        UMengUtils.sendEvent(mActivity, event);
        // The field is cleared only after the keyword has been handed on, so the next search
        // starts from an empty field.
        mEtSearch.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads at most once per created view: whichever comes first, a resume while visible or a
        // visible hint, clears mIsInit, so the other does not call handleFindItem again.
        if (getUserVisibleHint() && mIsInit) {
            mIsInit = false;
            handleFindItem();
        }
        if (mFragmentTabHost != null) {
        }

    }

    private void handleFindItem() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can arrive before or after onResume; the shared mIsInit check keeps the two from
        // loading twice.
        if (isVisibleToUser && mIsInit) {
            mIsInit = false;
            handleFindItem();
        }
    }


    @Override
    public String getFragmentTitle() {
        return "搜索";
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled, and returning true consumes it; any other action
        // returns false, so the default handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Uses the editor's application window token; doSearch then runs its own keyboard
            // check with the search field's token.
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            doSearch();
            return true;
        }
        return false;
    }
}
