/*
 * Shows paged company search results for a keyword, with a city filter and a category filter.
 * onCreate reads the keyword, sets up the search bar, voice input and presenter, picks the
 * starting city and asks for page 1. onKeywordSearchFinished then builds or extends the list on
 * the UI thread. Scrolling to the bottom asks for the next page while mIsLoadingData is false, and
 * a short page ends paging by removing the scroll listener. A new keyword, a returned filter or a
 * popup pick resets mCurrentIndex to 1, so the next nonempty response replaces the list instead of
 * adding to it.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.garvinex.aclient.adapter.moudle.ModuleListAdapter;
import com.garvinex.aclient.adapter.search.CateListPopupAdapter;
import com.garvinex.aclient.adapter.search.CityListPopupAdapter;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.CityItem;
import com.garvinex.aclient.mvp.model.CompanyItem;
import com.garvinex.aclient.mvp.model.ModuleCateItem;
import com.garvinex.aclient.mvp.model.ModuleCityItem;
import com.garvinex.aclient.mvp.model.ModuleItem;
import com.garvinex.aclient.mvp.presenter.KeywordSearchPresenter;
import com.garvinex.aclient.mvp.presenter.impl.KeywordSearchPresenterImpl;
import com.garvinex.aclient.mvp.view.KeywordSearchView;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.DensityUtils;
import com.garvinex.aclient.util.GsonUtils;
import com.garvinex.aclient.util.VoiceUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements KeywordSearchView {

    /**
     * onActivityResult compares against these codes to tell a category result from a city result.
     */
    public static final int REQUEST_CATE_CODE = 1111;
    public static final int REQUEST_CITY_CODE = 2222;
    /**
     * Keys under which onActivityResult reads back the chosen city or category item.
     */
    public static final String EXTRA_CITY = "city_item";
    public static final String EXTRA_CATE = "cate_item";
    /**
     * Labels shown on the filter texts when no category or no city filter is set.
     */
    public static final String ALL_CATE = "所有行业";
    public static final String ALL_CITY = "中华人民共和国";
    private static final String EXTRA_KEYWORD = "keyword";
    private EditText mEtSearch;
    private ImageView mIvVoice;
    private ImageView mIvSearch;
    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;
    private String mKeyWord;
    /**
     * 1-based page number sent with each request; loadNextIndexData raises it, onFailure lowers
     * it, and each new search sets it back to 1.
     */
    private int mCurrentIndex = 1;
    private ListView mListView;
    private ModuleListAdapter mModuleListAdapter;
    private View mFooterView;
    private KeywordSearchPresenter mKeywordSearchPresenter;
    /**
     * True from the moment a next page is requested until its answer or failure arrives, so
     * onScroll does not start a second request for the same page.
     */
    private boolean mIsLoadingData = false;
    /**
     * Rows gathered so far across pages; while it is null the next nonempty response starts a
     * fresh list and adapter. It is also handed to the picker activities.
     */
    private ModuleItem mMoudleItem;
    private LinearLayout mLinearCateCityContainer;
    private ListPopupWindow mListPopupWindow;
    private ModuleCateItem mCateItem;
    private ModuleCityItem mCityItem;
    private Serializable mClickItem;
    /**
     * Filters sent with every request; a null category means no category filter, and the city
     * starts from the current or located city.
     */
    private ModuleCateItem mCurrentCateItem;
    private ModuleCityItem mCurrentCityItem;
    private TextView mTvCity;
    private TextView mTvCate;
    private String mCurrentCityName;
    /**
     * Stacks of earlier popup picks; removeLast pops the newest one when the popup's back entry is
     * chosen.
     */
    private LinkedList<ModuleCityItem> mGoBackCityList = new LinkedList<>();
    private LinkedList<ModuleCateItem> mGoBackCateList = new LinkedList<>();

    /**
     * The keyword must be non-null, because onCreate reads its length to place the cursor.
     */
    public static void actionSearch(Activity activity, String keyword) {
        Intent intent = new Intent(activity, SearchResultActivity.class);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKeyWord = getIntent().getStringExtra(EXTRA_KEYWORD);
        setContentView(R.layout.activity_search_result);
        mActivity.showSearchLayout();
        mActivity.setRightTitleText("");
        initView();
        initListPopupWindow();
        mEtSearch.setText(mKeyWord);
        mEtSearch.setSelection(mKeyWord.length());
        // One init listener is shared by the recognizer and its dialog.
        VoiceUtils.InitListenerImpl initListener = new VoiceUtils.InitListenerImpl();
        mIat = SpeechRecognizer.createRecognizer(mActivity, initListener);
        mIatDialog = new RecognizerDialog(mActivity, initListener);
        mKeywordSearchPresenter = new KeywordSearchPresenterImpl(this, this);
        setListener();
        // The request uses the current city's line by default; a stored location below can replace
        // the line but not the name.
        String cityLine = mActivity.getCurrentCity().getLine();
        mCurrentCityName = mActivity.getCurrentCity().getName();
        //判断是否由定位城市跳转过来的
        boolean isLocationCity = mPreferences.getBoolean("is_location_city", false);
        if (isLocationCity) {
            String json = mPreferences.getString("location_city_info", null);
            if (DebugUtils.isShowDebug(mActivity)) {
                System.out.println("json = " + json);
            }
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create(); // 只用@Expose注释过的字段会被正常序列化
                CityItem cityItem = gson.fromJson(json, CityItem.class);
                if (cityItem != null) {
                    if (!TextUtils.isEmpty(cityItem.getLine())) {
                        // Only the line is taken from the stored location, so the label keeps the
                        // current city's name while the request uses the located line.
                        cityLine = cityItem.getLine();
                    }
                }
            }
        }
        // The first request always carries a city filter and, since mCurrentCateItem is still
        // null, no category filter.
        mCurrentCityItem = new ModuleCityItem();
        mCurrentCityItem.cityname = mCurrentCityName;
        mCurrentCityItem.cityline = cityLine;
        doLoadData();
        mTvCity.setText(mCurrentCityName);
        mTvCate.setText(ALL_CATE);
    }

    private void initListPopupWindow() {
        mListPopupWindow = new ListPopupWindow(mActivity);
        // Full width, height of its content, and outside touches do not dismiss it; it closes on
        // an item pick, on an options item, or on a second tap of the same anchor.
        mListPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mListPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mListPopupWindow.setForceIgnoreOutsideTouch(true);
        mListPopupWindow.setBackgroundDrawable(new ColorDrawable(0xfff2f2f2));
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_listview);
        mLinearCateCityContainer = (LinearLayout) findViewById(R.id.linear_cate_city_container);
        mTvCate = (TextView) findViewById(R.id.tv_cate);
        mTvCity = (TextView) findViewById(R.id.tv_city);
        // Inflated without a parent and hidden; its progress bar and hint text are changed when
        // paging starts or ends.
        mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.layout_listview_footer, null);
        mFooterView.setVisibility(View.GONE);
        mEtSearch = (EditText) getViewSearchLayout().findViewById(R.id.et_search);
        mIvVoice = (ImageView) getViewSearchLayout().findViewById(R.id.iv_voice);
        mIvSearch = (ImageView) getViewSearchLayout().findViewById(R.id.iv_search);
        // 4dp of padding is converted to pixels so the search icon keeps the same size on any
        // screen density.
        int paddingWidth = DensityUtils.dpToPx(mActivity, 4.0F);
        mIvSearch.setPadding(paddingWidth, paddingWidth, paddingWidth, paddingWidth);
    }

    @Override
    public CharSequence getActivityTitle() {
        return "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the popup is open, an options item only closes it and the event is consumed.
        if (mListPopupWindow.isShowing()) {
            mListPopupWindow.dismiss();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showProgressDialog() {
        showProgressDialoghint();
    }

    private void setListener() {
        mListView.setOnScrollListener(new OnScrollListenerImpl());
        mListView.setOnItemClickListener(new OnItemClickListenerImpl());
        View.OnClickListener onClickListener = new OnClickListenerImpl();
        mTvCate.setOnClickListener(onClickListener);
        mTvCity.setOnClickListener(onClickListener);
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows a toast and sends no request.
                if (TextUtils.isEmpty(mEtSearch.getText())) {
                    mActivity.showToast("请输入搜索关键字");
                } else {
                    mActivity.hideSoftKeyBorard(v);
                    mKeyWord = mEtSearch.getText().toString();
                    // The keyword is saved to search history before the request goes out.
                    DataUtils.insertHistoryItem(mActivity, mKeyWord);
                    // Because the page is 1 again, onKeywordSearchFinished drops the old rows
                    // instead of appending the new ones.
                    mCurrentIndex = 1;
                    doLoadData();
                }
            }
        });
        mIvVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recognizer parameters are applied each time before the dialog opens, and the
                // dialog listener is given the search field for the recognized text.
                VoiceUtils.setVoiceParams(mIat);
                mIatDialog.setListener(new VoiceUtils.RecognizerDialogListenerImpl(mEtSearch));
                mIatDialog.show();
            }
        });
    }


    /**
     * 加载下一页数据
     */
    private void loadNextIndexData() {
        // The page is raised before the request, so after page 2 has loaded a scroll to the bottom
        // asks for page 3; onFailure lowers it again if that request fails.
        mCurrentIndex++;
        mIsLoadingData = true;
        doLoadData();
        ((TextView) mFooterView.findViewById(R.id.tv_progress_hint)).setText("正在加载中……");
    }

    private void doLoadData() {
        // Sends the current page, keyword, city filter and category filter together, so every
        // filter or page change must update these fields before calling here.
        mKeywordSearchPresenter.doGetKeywordSearch(mCurrentIndex, mKeyWord, mCurrentCityItem, mCurrentCateItem);
    }

    @Override
    public void hideProgressDialog() {
        hideProgressDialogHint();
    }

    @Override
    public void onFailure(Request request, IOException e) {
        // Undoes the increment from loadNextIndexData so the same page is asked for again: if page
        // 3 fails the index returns to 2, and the next scroll asks for 3 again.
        mCurrentIndex--;
        if (mCurrentIndex < 0) {
            mCurrentIndex = 1;
        }
        // Clearing the flag and touching views are posted to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIsLoadingData = false;
                hideProgressDialogHint();
                mActivity.showToast("获取失败");
            }
        });
    }

    @Override
    public void onResponse(Response response) throws IOException {
        ModuleItem data = null;
        // A non-success status leaves data null, which onKeywordSearchFinished treats as no rows:
        // the end of paging on a later page, or the empty view on page 1.
        if (response.isSuccessful()) {
            String json = response.body().string();
            // 使用Gson对数据进行解析
            data = GsonUtils.jsonToClass(json, ModuleItem.class);
        }
        onKeywordSearchFinished(data);
    }


    @Override
    public void onKeywordSearchFinished(final ModuleItem moduleItem) {
        // The flag is cleared before the UI work is posted, so a scroll can ask for the next page
        // again.
        mIsLoadingData = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                // Focus moves from the search field to the city label once results arrive.
                mEtSearch.clearFocus();
                mTvCity.requestFocus();
                if (moduleItem != null && moduleItem.listCompany != null && !moduleItem.listCompany.isEmpty()) {
                    // Page 1 always starts a new list, even when rows from an earlier search are
                    // still shown.
                    if (mCurrentIndex == 1) {
                        mMoudleItem = null;
                    }
                    if (mMoudleItem == null) {
                        mMoudleItem = moduleItem;
                        mLinearCateCityContainer.setVisibility(View.VISIBLE);
                        // The adapter wraps mMoudleItem.listCompany itself, so later pages added
                        // to that list show up after notifyDataSetChanged.
                        mModuleListAdapter = new ModuleListAdapter(mActivity, mMoudleItem.listCompany);
                        mListView.setAdapter(mModuleListAdapter);
                        // Attached again on each first page, which brings back the scroll listener
                        // that the last page of an earlier search removed.
                        setListener();
                        // For example, a first page of 7 rows marks the footer done, shows a toast
                        // and removes the scroll listener, so page 2 is never asked for; 10 rows
                        // keep the listener.
                        if(mModuleListAdapter.getCount() < 10){
                            // 第一页数据不足10条，认为数据已经加载完毕
                            mFooterView.findViewById(R.id.pb_progress).setVisibility(View.INVISIBLE);
                            ((TextView) mFooterView.findViewById(R.id.tv_progress_hint)).setText("数据已经加载完毕");
                            mActivity.showToast("数据已经加载完毕");
                            mListView.setOnScrollListener(null);
                        }
                    } else {
                        mMoudleItem.listCompany.addAll(moduleItem.listCompany);
                        mModuleListAdapter.notifyDataSetChanged();
                        // A later page of exactly 10 rows means more may follow; with pages of 10,
                        // 10 and 4 rows, the 4-row page stops paging. If the last page holds
                        // exactly 10, the next request comes back empty and the else branch below
                        // ends paging.
                        if (moduleItem.listCompany.size() != 10) {
                            // 加载到最后一页，应该是最后一页的的数据量不足10条，认为数据已经加载完毕，不必再进行加载
                            mFooterView.findViewById(R.id.pb_progress).setVisibility(View.INVISIBLE);
                            ((TextView) mFooterView.findViewById(R.id.tv_progress_hint)).setText("数据已经加载完毕");
                            mActivity.showToast("数据已经加载完毕");
                            mListView.setOnScrollListener(null);
                        }
                    }
                } else {
                    // 加载到最后一页
                    if (mModuleListAdapter != null && mCurrentIndex != 1) {
                        mFooterView.findViewById(R.id.pb_progress).setVisibility(View.INVISIBLE);
                        ((TextView) mFooterView.findViewById(R.id.tv_progress_hint)).setText("数据已经加载完毕");
                        mActivity.showToast("数据已经加载完毕");
                        mListView.setOnScrollListener(null);
                    } else {
                        // 第一页加载不到东西，显示空布局
                        mListView.setAdapter(null);
                        mModuleListAdapter = null;
                        // No results on page 1: the adapter and earlier rows are removed and the
                        // empty view is shown.
                        mListView.setEmptyView(findViewById(android.R.id.empty));
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or one without data changes nothing and sends no request.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CATE_CODE) {
                // A missing extra yields null, which clears that filter; the labels below then
                // show the "all" text.
                mCurrentCateItem = (ModuleCateItem) data.getSerializableExtra(EXTRA_CATE);
            } else if (requestCode == REQUEST_CITY_CODE) {
                mCurrentCityItem = (ModuleCityItem) data.getSerializableExtra(EXTRA_CITY);
            }
            // Clearing the rows and the page makes the next response replace the list under the
            // new filter.
            mMoudleItem = null;
            mCurrentIndex = 1;
            doLoadData();
            if (mCurrentCityItem != null) {
                mTvCity.setText(mCurrentCityItem.cityname);
            } else {
                mTvCity.setText(ALL_CITY);
            }
            if (mCurrentCateItem != null) {
                mTvCate.setText(mCurrentCateItem.catename);
            } else {
                mTvCate.setText(ALL_CATE);
            }
        }
    }

    private class OnScrollListenerImpl implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Asks for the next page only when the last row is visible, no request is pending and
            // at least 10 rows are shown. For example, with 10 rows, firstVisibleItem 4 and 6
            // visible rows, 4 + 6 equals 10 and page 2 is requested; onScroll may fire again right
            // away, but mIsLoadingData blocks a second request.
            if ((firstVisibleItem + visibleItemCount) == totalItemCount && !mIsLoadingData && mModuleListAdapter != null && mModuleListAdapter.getCount() >= 10) {
                loadNextIndexData();
            }
        }
    }

    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast to CompanyItem below is done only for rows that are not the header or footer.
            int type = parent.getAdapter().getItemViewType(position);
            if (type != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                CompanyItem moduleCompanyItem = (CompanyItem) mModuleListAdapter.getItem(position);
                // Opens the company's detail screen by its id and adds the company to the
                // application's history.
                CompanyDetailActivity.actionCompany(mActivity, moduleCompanyItem.companyid);
                Application.getInstance().addHistoryItem(moduleCompanyItem);
            }
        }
    }

    private class OnListPopupItemClickListenerImpl implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup closes and paging restarts before the filter changes; a request goes out
            // on every pick, including position 0, which leaves both filters as they were.
            mListPopupWindow.dismiss();
            mMoudleItem = null;
            mCurrentIndex = 1;
            mClickItem = (Serializable) parent.getItemAtPosition(position);
            if (mClickItem instanceof ModuleCityItem) {
                if (position > 0) { // position 0 是当前项
                    mCityItem = (ModuleCityItem) mClickItem;
                    // Position 1 is the back entry only while the stack has items. For example,
                    // with city A current and an empty stack, picking B at position 2 pushes A and
                    // makes B current; picking position 1 next pops A back and empties the stack.
                    if (position == 1 && !mGoBackCityList.isEmpty()) {
                        //点击的是返回项
                        mCurrentCityItem = mGoBackCityList.removeLast();
                    } else {
                        //把之前的选项添加到返回列表中，起返回作用
                        mGoBackCityList.add(mCurrentCityItem);
                        mCurrentCityItem = mCityItem;
                    }
                }
            } else if (mClickItem instanceof ModuleCateItem) {
                if (position > 0) { // position 0 是当前项
                    mCateItem = (ModuleCateItem) mClickItem;
                    // Same rule as for cities: position 1 pops the previous category while the
                    // stack has items, otherwise the current category is pushed and the picked one
                    // becomes current.
                    if (position == 1 && !mGoBackCateList.isEmpty()) {
                        //点击的是返回项
                        mCurrentCateItem = mGoBackCateList.removeLast();
                    } else {
                        //把之前的选项添加到返回列表中，起返回作用
                        mGoBackCateList.add(mCurrentCateItem);
                        mCurrentCateItem = mCateItem;
                    }
                }
            }
            doLoadData();
        }
    }

    private class OnClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Each label opens its picker with the current rows and the current filter; the chosen
            // item comes back through onActivityResult, which reloads page 1.
            switch (view.getId()) {
                case R.id.tv_cate:
                    CateSelectActivity.actionCateSelectFroResult(mActivity, mMoudleItem, mCurrentCateItem);
                    break;
                case R.id.tv_city:
                    CitySelectActivity.actionCitySelectFroResult(mActivity, mMoudleItem, mCurrentCityItem);
                    break;
                default:
                    break;
            }
        }

        private void onCateClick(View view) {
            if (mMoudleItem != null && mMoudleItem.listCate != null) {
                List<ModuleCateItem> cateItems = mMoudleItem.listCate;
                if (mCurrentCateItem == null) {
                    mCurrentCateItem = new ModuleCateItem();
                    mCurrentCateItem.cateid = 0;
                    mCurrentCateItem.catename = SearchResultActivity.ALL_CATE;
                    cateItems.add(0, mCurrentCateItem);
                }
                if (mCateItem != null) {
                    if (!cateItems.contains(mCurrentCateItem)) {
                        mCurrentCateItem.catename = mCateItem.catename;
                        cateItems.add(0, mCurrentCateItem);
                    }
                    if (!mGoBackCateList.isEmpty()) {
                        ModuleCateItem goBackCateItem = mGoBackCateList.getLast();
                        if (!cateItems.contains(goBackCateItem)) {
                            cateItems.add(1, goBackCateItem);
                        }
                    }
                }
                mListPopupWindow.setAdapter(new CateListPopupAdapter(mActivity, cateItems, !mGoBackCateList.isEmpty()));
                if (mListPopupWindow.getAnchorView() == view && mListPopupWindow.isShowing()) {
                    mListPopupWindow.dismiss();
                } else {
                    mListPopupWindow.setAnchorView(view);
                    mListPopupWindow.show();
                    mListPopupWindow.getListView().setOnItemClickListener(new OnListPopupItemClickListenerImpl());
                }
            }
        }

        private void onCityClick(View view) {
            if (mMoudleItem != null && mMoudleItem.listCity != null) {
                List<ModuleCityItem> cityItems = mMoudleItem.listCity;
                if (mCurrentCityItem == null) {
                    mCurrentCityItem = new ModuleCityItem();
                    mCurrentCityItem.cityline = "000000";
                    mCurrentCityItem.cityname = "全国";
                    cityItems.add(0, mCurrentCityItem);
                }
                if (mCityItem != null) {
                    if (!cityItems.contains(mCurrentCityItem)) {
                        mCurrentCityItem.cityname = mCityItem.cityname;
                        cityItems.add(0, mCurrentCityItem);
                    }
                    if (!mGoBackCityList.isEmpty()) {
                        ModuleCityItem goBackCityItem = mGoBackCityList.getLast();
                        if (!cityItems.contains(goBackCityItem)) {
                            cityItems.add(1, goBackCityItem);
                        }
                    }
                }
                mListPopupWindow.setAdapter(new CityListPopupAdapter(mActivity, cityItems, !mGoBackCityList.isEmpty()));
                // 向左偏移半个屏幕宽度再加10dp
                mListPopupWindow.setHorizontalOffset(0
                        - DensityUtils.getScreenWidthInPx(mActivity)/2
                        - DensityUtils.dpToPx(mActivity, 10.0F));
                if (mListPopupWindow.getAnchorView() == view && mListPopupWindow.isShowing()) {
                    mListPopupWindow.dismiss();
                } else {
                    mListPopupWindow.setAnchorView(view);
                    mListPopupWindow.show();
                    mListPopupWindow.getListView().setOnItemClickListener(new OnListPopupItemClickListenerImpl());
                }
            }
        }
    }
}
