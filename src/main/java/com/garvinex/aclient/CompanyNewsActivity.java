/*
 * Shows a company's news articles as a paged list and, when opened for the user's own company,
 * lets the user add, edit and delete them. onCreate reads the company id and own-company flag from
 * the launching Intent and asks the CompanyNewsPresenter for page 1. Results come back through
 * onResponse or onFailure and end in onCompanyNewsDataFinished, which builds the adapter from the
 * first page and appends later pages that the scroll listener requests. Edit mode is one flag,
 * isEditNewsStatus, which initToEditStatus toggles and which the title button, back button, item
 * clicks and deletes all read. Deletions post form requests with the stored session and, on
 * success, trim mCompanyNewsItems and post the count change on EventBus; added or edited articles
 * come back through onActivityResult.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvinex.aclient.adapter.company.CompanyNewsListAdapter;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.eventbus.OnNewsCountChanagedEvent;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.CompanyNewsItem;
import com.garvinex.aclient.mvp.presenter.CompanyNewsPresenter;
import com.garvinex.aclient.mvp.presenter.impl.CompanyNewsPresenterImpl;
import com.garvinex.aclient.mvp.view.CompanyNewsView;
import com.garvinex.aclient.umeng.AddNewsEvent;
import com.garvinex.aclient.umeng.DelNewsEvent;
import com.garvinex.aclient.umeng.UMengUtils;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.NetWorkUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 公司新闻 列表
 *
 */
public class CompanyNewsActivity extends BaseActivity implements CompanyNewsView, CompanyNewsListAdapter.OnCheckBoxSelectAllChangedListener {

    /**
     * Intent extra key under which onActivityResult reads the returned CompanyNewsItem for both
     * add and edit results.
     */
    public static final String EXTRA_NEWS_ITEM = "news_item";

    /**
     * Request code that onActivityResult treats as an added article, which is inserted at the top
     * of the list.
     */
    public static final int REQUEST_CODE = 4345;

    /**
     * Request code that onActivityResult treats as an edited article, which replaces the entry at
     * mEditPosition.
     */
    public static final int REQUEST_CODE_EDIT = 4346;

    /**
     * 公司id
     */
    private static final String EXTRA_COMPANY_ID = "company_id";

    /**
     * 是否是我的企业
     */
    private static final String EXTRA_FROM_MY_COMPANY = "from_my_company";

    /**
     * 编辑
     */
    private final int CONTEXTMENU_UPDATE = 2;

    /**
     * 删除
     */
    private final int CONTEXTMENU_DELETE = 3;

    /**
     * 取消
     */
    private final int CONTEXTMENU_CANCEL = 4;

    /**
     * 公司id
     */
    private long mCompanyId = Constants.DEFAULT_COMPANY_ID;

    /**
     * 页数
     */
    private int mCurrentIndex = 1;

    /**
     * Holds the news rows followed by mFooterView, which is added only after the first non-empty
     * page arrives.
     */
    private ListView mListView;

    /**
     * Footer row shown below the list; its progress bar is hidden and its text changed once no
     * further page will be requested.
     */
    private View mFooterView;

    /**
     * 公司新闻列表
     */
    private List<CompanyNewsItem> mCompanyNewsItems;

    /**
     * Created on the first non-empty page and again on each added article; it stays null while
     * nothing has loaded, so most uses check it first.
     */
    private CompanyNewsListAdapter mCompanyNewsListAdapter;

    /**
     * 是否加载数据
     */
    private boolean mIsLoadingData = false;

    /**
     * 是否是我的企业
     */
    private boolean mFromMyCompany = false;

    /**
     * Built in onCreate with the own-company flag and used for the first page and every later page
     * request.
     */
    private CompanyNewsPresenter mCompanyNewsPresenter;

    /**
     * 进入到我的企业启动该类
     */
    public static void actionCompnyNews(Activity context, long companyId, boolean fromMyCompany) {
        // Passes the company id and the caller's own-company flag, which onCreate reads back to
        // decide whether editing is offered.
        Intent intent = new Intent(context, CompanyNewsActivity.class);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        intent.putExtra(EXTRA_FROM_MY_COMPANY, fromMyCompany);
        context.startActivity(intent);
    }

    /**
     * 非我的企业启动该界面
     */
    public static void actionCompnyNews(Activity context, long companyId) {
        // Same as the three-argument form with the own-company flag fixed to false, so the screen
        // opens read-only.
        Intent intent = new Intent(context, CompanyNewsActivity.class);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        intent.putExtra(EXTRA_FROM_MY_COMPANY, false);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_news);
        isEditNewsStatus=false;
        // Views must be bound before initAction, because initAction attaches listeners to the
        // checkbox, cancel and delete views that initView looks up.
        initView();

        initAction();

        // When the extra is missing, the default company id is used, the same value the field
        // starts with.
        mCompanyId = getIntent().getLongExtra(EXTRA_COMPANY_ID, Constants.DEFAULT_COMPANY_ID);
        mFromMyCompany = getIntent().getBooleanExtra(EXTRA_FROM_MY_COMPANY, false);

        mCompanyNewsPresenter = new CompanyNewsPresenterImpl(mActivity, this, mFromMyCompany);
        // mCurrentIndex is still 1 here, so the first request is always page 1.
        mCompanyNewsPresenter.doGetNews(mCompanyId, mCurrentIndex);

        // The right title button exists only for the own company; it reads "编辑" first and is
        // relabelled by initToEditStatus.
        if (mFromMyCompany) {
            setRightTitleText("编辑");
            onRightTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same button has two roles: outside edit mode it enters edit mode, and
                    // inside edit mode (labelled "添加") it opens the add screen for a result.
                    if (!isEditNewsStatus) {
                        // 点击编辑
                        initToEditStatus();
                    } else {
                        // 进入到添加新闻界面
                        AddCompanyNewsActivity.actionAddNewsForResult(mActivity, mCompanyId);
                    }
                }
            });
        }
    }


    /**
     * 初始化块监听操作
     */
    private void initAction() {
        check_select_all_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes -100 when the box has just become checked and -1 when it has just been
                // cleared; -1 is also the value every reset path in this class sends.
                mCompanyNewsListAdapter.onCheckBoxSelectedChanged(check_select_all_box.isChecked() ? -100 : -1);
            }
        });

        tv_operation_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel simply toggles the mode again, so while edit mode is on it switches back
                // to normal.
                initToEditStatus();
            }
        });

        onLeftMenuClickListener(new View.OnClickListener() {// 设置点击返回监听
            @Override
            public void onClick(View v) {
                // While editing, back leaves edit mode instead of closing the screen; a second
                // press then closes it.
                if (isEditNewsStatus) {
                    initToEditStatus();
                } else {
                    mActivity.onBackPressed();
                }
            }
        });

        operationDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is null until a page or an added article has arrived, so a tap
                // before then does nothing.
                if (mCompanyNewsListAdapter != null) {
                    deleteNews(mCompanyNewsListAdapter.getCheckedPositions());
                }
            }
        });
    }

    /**
     * Edit-mode flag shared by the title button, back button, item clicks, delete refresh and
     * onActivityResult; initToEditStatus toggles it only for the own company.
     */
    private boolean isEditNewsStatus = false;


    /**
     * 初始化到编辑状态
     */
    private void initToEditStatus() {
        // For other companies the call changes nothing, so edit mode can never switch on for them.
        if (mFromMyCompany) {
            isEditNewsStatus = !isEditNewsStatus;
            // The flag has already been flipped, so false here means edit mode is being left.
            if (!isEditNewsStatus) {
                // 点击取消
                if (mCompanyNewsListAdapter != null) {
                    mCompanyNewsListAdapter.setIsEditStatus(isEditNewsStatus);
                    // Clears every checkbox on the way out, so the next entry into edit mode
                    // starts with nothing selected.
                    mCompanyNewsListAdapter.onCheckBoxSelectedChanged(-1);
                }
                operation_layout.setVisibility(isEditNewsStatus ? View.VISIBLE : View.GONE);
                setRightTitleText("编辑");
                // The layout is set to GONE before the slide-out animation starts.
                operation_layout.startAnimation(AnimationUtils.loadAnimation(CompanyNewsActivity.this, R.anim.base_slide_bottom_out));
            } else {
                // While in edit mode the right button offers adding, matching the branch in
                // onCreate's click handler.
                setRightTitleText("添加");
                if (mCompanyNewsListAdapter != null) {
                    mCompanyNewsListAdapter.setIsEditStatus(isEditNewsStatus);
                }
                operation_layout.setVisibility(isEditNewsStatus ? View.VISIBLE : View.GONE);
                operation_layout.startAnimation(AnimationUtils.loadAnimation(CompanyNewsActivity.this, R.anim.base_slide_bottom_in));
            }
        }
    }

    /**
     * 关于编辑、删除的listview的item长按监听
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        // info.position is the tapped row's position; because the list has no header view, it is
        // also the index into mCompanyNewsItems.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case CONTEXTMENU_UPDATE:
                // The position is remembered so that an edit result replaces this same entry in
                // onActivityResult.
                mEditPosition = info.position;
                AddCompanyNewsActivity.actionEditNewsForResult(mActivity, mCompanyNewsItems.get(info.position));
                // 编辑
                result = true;
                break;

            // Unlike the batch delete, this single-row path checks the network and opens the
            // progress dialog before sending.
            case CONTEXTMENU_DELETE:
                // 删除
                if (NetWorkUtils.isNetworkAvailable(mActivity)) {
                    showProgressDialog();
                    deleteNews(info.position);
                } else {
                    mActivity.showToast(" 当前网络不可用");
                }
                result = true;
                break;

            // Any other id, including CONTEXTMENU_CANCEL, falls through to the framework's
            // handling.
            default:
                result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * Deletes every checked row in one request; delIndexs holds list indexes taken from the
     * adapter's checked positions.
     */
    private void deleteNews(List<Integer> delIndexs) {
        // An empty or null selection sends nothing and only prompts the user to pick items first.
        if (delIndexs != null && delIndexs.size() > 0) {
            String delNewsIndex = "";
            // Builds a comma-separated id list, e.g. rows with articleid 11 and 35 give "11,35,"
            // before trimming.
            for (int index : delIndexs) {
                CompanyNewsItem item = mCompanyNewsItems.get(index);
                delNewsIndex = delNewsIndex + item.articleid + ",";
            }
            // Drops the trailing comma, so "11,35," becomes "11,35".
            if (delNewsIndex.length() > 0) {
                delNewsIndex = delNewsIndex.substring(0, delNewsIndex.length() - 1);
            }

            String url = "http://api.news-service.example/v3/managebatch?module=news&act=delete&ids=" + delNewsIndex;
            System.out.println("misl:::" + url);
            System.out.println("del url = " + url);

            // The logged-in account is stored as JSON under "session"; if it is absent or has no
            // session, no request is sent and no message is shown.
            String accountJson = mActivity.getPreferences().getString("session", null);

            if (!TextUtils.isEmpty(accountJson)) {
                Account account = new Gson().fromJson(accountJson, Account.class);
                if (account != null && account.getSession() != null) {
                    // The batch call sends an empty model string, while the single delete sends
                    // the item's JSON.
                    String subgson = DataUtils.genGetMyCompanySubGson(account, "");// 生成接口

                    RequestBody body = new FormEncodingBuilder().add("subgson", subgson).build();
                    Request request = new Request.Builder().url(url).post(body).build();
                    // The callback runs on OkHttp's worker thread, so every UI change below goes
                    // through runOnUiThread.
                    OkHttpUtils.asyncExecute(request, new Callback() {

                        @Override
                        public void onFailure(Request request, IOException e) {
                            System.out.println("e = " + e.toString());
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    mActivity.showToast("删除新闻失败");
                                }
                            });
                        }

                        @Override
                        public void onResponse(final Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String json = response.body().string();
                                System.out.println("misl: json = " + json);
                                // Success is judged only by the body containing the text "true";
                                // any other body, or a non-2xx status, falls through to the
                                // failure toast below.
                                if (!TextUtils.isEmpty(json) && json.contains("true")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgressDialog();
                                            // The count listeners get a negative delta equal to
                                            // the number of rows removed, e.g. -2 for two checked
                                            // rows.
                                            EventBus.getDefault().post(new OnNewsCountChanagedEvent(-delIndexs.size()));
                                            mActivity.showToast("删除新闻成功");
                                            UMengUtils.sendEvent(mActivity,new DelNewsEvent());
                                            // Items are collected by index before anything is
                                            // removed, because removing by index one at a time
                                            // would shift later indexes and delete the wrong rows.
                                            List<CompanyNewsItem> delItems =new ArrayList<>();
                                            for (int index : delIndexs) {
                                                delItems.add(mCompanyNewsItems.get(index));
                                            }
                                            mCompanyNewsItems.removeAll(delItems);
                                            // When the list is now empty, the footer and adapter
                                            // are dropped so the empty view can show, and the
                                            // selection UI is reset.
                                            if (mCompanyNewsItems.isEmpty()) {
                                                mListView.removeFooterView(mFooterView);
                                                mListView.setAdapter(null);
                                                mListView.setEmptyView(findViewById(android.R.id.empty));
                                                if (mCompanyNewsListAdapter!=null) {
                                                    mCompanyNewsListAdapter.onCheckBoxSelectedChanged(-1);
                                                }
                                                check_select_all_box.setChecked(false);
                                                operation_layout.setVisibility(View.GONE);
                                            } else {
                                                if (mCompanyNewsListAdapter !=null) {
                                                    // Otherwise the adapter keeps its current edit mode
                                                    // and all checkboxes are cleared, since the old
                                                    // checked positions no longer match the shortened
                                                    // list.
                                                    mCompanyNewsListAdapter.setIsEditStatus(isEditNewsStatus);
                                                    mCompanyNewsListAdapter.onCheckBoxSelectedChanged(-1);
                                                }
                                            }
                                        }
                                    });
                                    // Returning here keeps the fallthrough failure toast below
                                    // from also running after a success.
                                    return;
                                }
                            }
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    mActivity.showToast("删除新闻失败");
                                }
                            });
                        }
                    });

                }
            }

        } else {
            mActivity.showToast("请先选择需要删除的新闻");
        }

    }

    /**
     * 删除指定position 的新闻
     */
    private void deleteNews(int position) {
        // The item object is captured now so it can be removed by identity after the asynchronous
        // reply.
        final CompanyNewsItem item = mCompanyNewsItems.get(position);
        String url = "http://api.news-service.example/v2/manage?module=news&act=delete&articleid=" + item.articleid;
        System.out.println("del url = " + url);

        String accountJson = mActivity.getPreferences().getString("session", null);

        if (!TextUtils.isEmpty(accountJson)) {
            Account account = new Gson().fromJson(accountJson, Account.class);
            if (account != null && account.getSession() != null) {
                String model = new Gson().toJson(item);
                String subgson = DataUtils.genGetMyCompanySubGson(account, model);// 生成接口

                RequestBody body = new FormEncodingBuilder().add("subgson", subgson).build();
                Request request = new Request.Builder().url(url).post(body).build();
                OkHttpUtils.asyncExecute(request, new Callback() {

                    @Override
                    public void onFailure(Request request, IOException e) {
                        System.out.println("e = " + e.toString());
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                hideProgressDialog();
                                mActivity.showToast("删除新闻失败");
                            }
                        });
                    }

                    @Override
                    public void onResponse(final Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String json = response.body().string();
                            System.out.println(" json = " + json);
                            // As in the batch delete, only a successful response whose body
                            // contains "true" counts as deleted.
                            if (!TextUtils.isEmpty(json) && json.contains("true")) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                        // One row was deleted, so the count delta is -1.
                                        EventBus.getDefault().post(new OnNewsCountChanagedEvent(-1));
                                        mActivity.showToast("删除新闻成功");
                                        UMengUtils.sendEvent(mActivity,new DelNewsEvent());
                                        // Removal is by object, not position, so it still removes
                                        // the right entry if the list changed while the request
                                        // was in flight.
                                        mCompanyNewsItems.remove(item);
                                        // An empty list swaps in the empty view; otherwise the
                                        // adapter is just refreshed.
                                        if (mCompanyNewsItems.isEmpty()) {
                                            mListView.removeFooterView(mFooterView);
                                            mListView.setAdapter(null);
                                            mListView.setEmptyView(findViewById(android.R.id.empty));
                                            if (mCompanyNewsListAdapter!=null) {
                                                mCompanyNewsListAdapter.onCheckBoxSelectedChanged(-1);
                                            }
                                            check_select_all_box.setChecked(false);
                                        } else {
                                            mCompanyNewsListAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                                return;
                            }
                        }
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                hideProgressDialog();
                                mActivity.showToast("删除新闻失败");
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Index of the row opened for editing, set from the context menu or an item click and read
     * when the edit result returns.
     */
    private int mEditPosition = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with data that carries a news item is handled; cancelled or empty results
        // change nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            CompanyNewsItem item = (CompanyNewsItem) data.getSerializableExtra(EXTRA_NEWS_ITEM);
            if (item != null) {
                // The list can still be null if no page has loaded yet, so a new LinkedList is
                // created before adding.
                if (mCompanyNewsItems == null) {
                    mCompanyNewsItems = new LinkedList<>();
                }
                if (requestCode == REQUEST_CODE) {
                    mActivity.showToast("新增新闻成功");
                    // New articles go to index 0, so they appear at the top.
                    mCompanyNewsItems.add(0, item);
                    // A new adapter is built and the listeners reattached each time, which also
                    // covers the case where no page had loaded and no adapter existed yet.
                    mCompanyNewsListAdapter = new CompanyNewsListAdapter(mActivity, mCompanyNewsItems, mFromMyCompany);
                    mCompanyNewsListAdapter.setIsEditStatus(isEditNewsStatus);
                    mCompanyNewsListAdapter.setOnCheckBoxSelectAllChangedListener(this);
                    mListView.setAdapter(mCompanyNewsListAdapter);
                    setListener();
                    // Posts a +1 count change, matching the negative deltas posted on delete.
                    EventBus.getDefault().post(new OnNewsCountChanagedEvent(1));
                    UMengUtils.sendEvent(mActivity,new AddNewsEvent());
                    operation_layout.setVisibility(isEditNewsStatus?View.VISIBLE:View.GONE);
                } else if (requestCode == REQUEST_CODE_EDIT) {
                    // The edited item's state is set to 0 before it replaces the entry at
                    // mEditPosition.
                    item.state = 0;
                    // Remove then add at the same index swaps the entry in place; e.g. editing row
                    // 2 of 5 leaves 5 rows with the new item at index 2.
                    mCompanyNewsItems.remove(mEditPosition);
                    mCompanyNewsItems.add(mEditPosition, item);
                    mCompanyNewsListAdapter.notifyDataSetChanged();
                    mActivity.showToast("修改新闻成功");
                }
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_listview);
        // Inflated without a parent and hidden until it is first shown as the footer on the first
        // page.
        mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.layout_listview_footer, null);
        mFooterView.setVisibility(View.GONE);

        check_select_all_box = (CheckBox) findViewById(R.id.check_select_all_box);
        tv_operation_cancel = (TextView) findViewById(R.id.tv_operation_cancel);
        operation_layout = (LinearLayout) findViewById(R.id.operation_layout);
        operationDelete = (TextView) findViewById(R.id.operationDelete);
    }

    /**
     * 加载下一页的数据
     */
    private void loadNextIndexData() {
        mCurrentIndex++;
        mIsLoadingData = true;
        mCompanyNewsPresenter.doGetNews(mCompanyId, mCurrentIndex);
    }

    @Override
    public void showProgressDialog() {
        // Delegates to the base activity's hint dialog, as the view interface requires.
        showProgressDialoghint();
    }

    @Override
    public void hideProgressDialog() {
        hideProgressDialogHint();
    }

    /**
     * A non-successful HTTP status leaves items null, which onCompanyNewsDataFinished handles the
     * same way as an empty page.
     */
    @Override
    public void onResponse(Response response) throws IOException {
        List<CompanyNewsItem> items = null;
        if (response.isSuccessful()) {
            String json = response.body().string();
            items = DataUtils.getCompanyNewsItems(json);
        }
        onCompanyNewsDataFinished(items);
    }

    @Override
    public void onFailure(Request request, IOException e) {
        hideProgressDialog();
        // A failed next-page request rolls the page back, e.g. from 3 to 2, so the next scroll
        // asks for page 3 again.
        if (mIsLoadingData) {
            mCurrentIndex--;
        }
        mIsLoadingData = false;
        super.onFailure(request, e);
    }

    @Override
    public CharSequence getActivityTitle() {
        return getString(R.string.tv_activity_company_news);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // Installs the paging scroll listener and the item click handler; both are set again
        // whenever a new adapter is attached.
        mListView.setOnScrollListener(new OnScrollListenerImpl());
        mListView.setOnItemClickListener(new OnItemClickListenerImpl());
    }

    /**
     * Routes row taps to selection, editing or the detail screen, depending on edit mode and the
     * own-company flag.
     */
    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps on the footer row are ignored, because it is not a news item.
            if (parent.getAdapter().getItemViewType(position) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                CompanyNewsItem item = (CompanyNewsItem) parent.getAdapter().getItem(position);
                if (isEditNewsStatus) {
                    // In edit mode a tap toggles that row's checkbox instead of opening anything.
                    mCompanyNewsListAdapter.onCheckBoxSelectedChanged(position);
                } else {
                    if (mFromMyCompany) {
                        // 编辑新闻
                        mEditPosition = position;
                        AddCompanyNewsActivity.actionEditNewsForResult(mActivity,item);
                    } else {
                        // 进入到新闻详情
                        CompanyNewsDetailActivity.actionNews(mActivity, item);
                    }
                }
            }
        }

    }

    /**
     * Requests the next page when the list is scrolled to its last row.
     */
    private class OnScrollListenerImpl implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires when the last visible row is the last row, e.g. first visible 5 plus 6 visible
            // equals 11 total (rows plus footer); it is skipped while a load is running or when
            // the adapter holds fewer rows than a full page.
            if ((firstVisibleItem + visibleItemCount == totalItemCount && !mIsLoadingData) && mCompanyNewsListAdapter != null && mCompanyNewsListAdapter.getCount() >= Constants.PRE_PAGE_SIZE) {
                loadNextIndexData();
            }
        }

    }

    /**
     * Runs its view work through runOnUiThread, so it can be called from the HTTP callback thread;
     * the loading flag is cleared first so paging can resume.
     */
    @Override
    public void onCompanyNewsDataFinished(final List<CompanyNewsItem> items) {
        hideProgressDialog();
        mIsLoadingData = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (items != null && !items.isEmpty()) {
                    // A null list means this is the first non-empty page: the returned list itself
                    // becomes the backing list, and the footer is added before setAdapter, as
                    // ListView requires on older platforms.
                    if (mCompanyNewsItems == null) {
                        mCompanyNewsItems = items;
                        mCompanyNewsListAdapter = new CompanyNewsListAdapter(mActivity, items, mFromMyCompany);
                        mCompanyNewsListAdapter.setOnCheckBoxSelectAllChangedListener(CompanyNewsActivity.this);
                        mListView.addFooterView(mFooterView);
                        mListView.setAdapter(mCompanyNewsListAdapter);
                        setListener();
                        // A first page with fewer rows than a full page means there is nothing
                        // more, so the footer shows the done text and the scroll listener is
                        // removed to stop further requests.
                        if (mCompanyNewsListAdapter.getCount() < Constants.PRE_PAGE_SIZE) {
                            mFooterView.findViewById(R.id.pb_progress).setVisibility(View.INVISIBLE);
                            ((TextView) mFooterView.findViewById(R.id.tv_progress_hint)).setText("数据已经加载完毕");
                            mActivity.showToast("数据已经加载完毕");
                            mListView.setOnScrollListener(null);
                        }
                    } else {
                        System.out.println("items.size = " + items.size());
                        // Later pages are appended to the shared list the adapter already holds,
                        // so notifyDataSetChanged is enough to show them.
                        mCompanyNewsItems.addAll(items);
                        mCompanyNewsListAdapter.notifyDataSetChanged();
                        // Any page size other than a full page ends paging, e.g. a short last page
                        // or an oversized one.
                        if (items.size() != Constants.PRE_PAGE_SIZE) {
                            mFooterView.findViewById(R.id.pb_progress).setVisibility(View.INVISIBLE);
                            ((TextView) mFooterView.findViewById(R.id.tv_progress_hint)).setText("数据已经加载完毕");
                            mActivity.showToast("数据已经加载完毕");
                            mListView.setOnScrollListener(null);
                        }
                    }
                    if (mFromMyCompany) {

                    }
                } else {
                    // An empty or failed result after data has already loaded only marks the end
                    // of the list; the rows already shown stay.
                    if (mCompanyNewsListAdapter != null) {
                        mFooterView.findViewById(R.id.pb_progress).setVisibility(View.INVISIBLE);
                        ((TextView) mFooterView.findViewById(R.id.tv_progress_hint)).setText("数据已经加载完毕");
                        mActivity.showToast("数据已经加载完毕");
                        mListView.setOnScrollListener(null);
                        if (mFromMyCompany) {

                        }
                    } else {
                        // With nothing ever loaded, edit mode is toggled, the operation bar is
                        // hidden and the empty view is shown in place of the list.
                        initToEditStatus();
                        operation_layout.setVisibility(View.GONE);
                        mListView.setAdapter(null);
                        mListView.setEmptyView(findViewById(android.R.id.empty));
                        if (mFromMyCompany) {

                        }

                    }
                }
            }
        });
    }

    /**
     * Bottom bar with select-all, cancel and delete, visible only while edit mode is on.
     */
    private LinearLayout operation_layout;


    private TextView tv_operation_cancel;


    private CheckBox check_select_all_box;

    private TextView operationDelete;

    /**
     * Adapter callback that keeps the select-all box in step with the rows' checkboxes, e.g.
     * unchecking it when one row is cleared.
     */
    @Override
    public void onChanged(boolean isSelectedAll) {
        check_select_all_box.setChecked(isSelectedAll);
    }
}
