/*
 * Shows one company's job postings in a paged list and lets the user select and delete jobs, or
 * add and edit them through AddCompanyJobActivity. onCreate reads the launch extras, builds the
 * views and then the presenter, and requests the first page from offset 0. Scrolling to the last
 * row requests the next page from the current row count, and results come back through the view
 * callbacks onResponse and onCompanyJobsDataFinished, which append rows on the UI thread. The
 * mIsLoadingData flag, the adapter's edit state and the title button's text together decide what
 * the next scroll, tap or back press does.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvinex.aclient.adapter.company.MyCompanyJobListAdapter;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.eventbus.OnNewsCountChanagedEvent;
import com.garvinex.aclient.eventbus.OnProductCountChanagedEvent;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.CompanyJobItem;
import com.garvinex.aclient.mvp.model.CompanyJobsItem;
import com.garvinex.aclient.mvp.presenter.impl.CompanyJobsPresenterImpl;
import com.garvinex.aclient.mvp.view.CompanyJobsView;
import com.garvinex.aclient.umeng.AddProductEvent;
import com.garvinex.aclient.umeng.DelNewsEvent;
import com.garvinex.aclient.umeng.UMengUtils;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * Acts as the CompanyJobsView for its presenter and as the click listener for the title button,
 * the select-all box and the cancel and delete buttons.
 */
public class MyCompanyJobsActivity extends BaseActivity implements View.OnClickListener, CompanyJobsView {
    private ListView lv_listview;
    private CheckBox allSelect;
    private TextView empty;
    private TextView operationCacel;
    private TextView operationDelete;
    private LinearLayout operationLY;
    private MyCompanyJobListAdapter myCompanyJobListAdapter;
    /**
     * Row offset passed to doGetJobs: 0 for the first request, then the adapter's row count before
     * each later page.
     */
    private int pagefirst = 0;
    /**
     * Set to true only in loadNextIndexData and cleared in onCompanyJobsDataFinished, so the
     * scroll listener fires at most one page request at a time; the first load does not set it.
     */
    private boolean mIsLoadingData = false;
    private CompanyJobsPresenterImpl mMyCompanyJobsPresenterImpl;
    private long mCompanyId = Constants.DEFAULT_COMPANY_ID;
    private Handler handler = new Handler();
    private static final String EXTRA_COMPANY_ID = "company_id";
    public static final int REQUEST_CODE = 6000;
    public static final int REQUEST_CODE_EDIT = 6001;
    private static final String EXTRA_FROM_MY_COMPANY = "from_my_company";
    /**
     * When true, the title gets an edit button and the adapter and presenter are built in
     * own-company mode; otherwise the title button has no listener.
     */
    private boolean isFromMyCompany;
    public static final String EXTRA_JOB_ITEM = "job_item";
    private static final String EXTRA_COMPANY_CITY = "company_city";
    private static final String EXTRA_COMPANY_CITY_ID = "company_city_id";
    private String companyCity;
    private long companyCityId;

    /**
     * Starts this screen with all four extras; onCreate reads them back, using defaults when one
     * is missing.
     */
    public static void actionMyCompnyJobs(Activity activity, long companyId, boolean isFromMyCompany, String companyCity, long companyCityId) {
        Intent intent = new Intent(activity, MyCompanyJobsActivity.class);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        intent.putExtra(EXTRA_FROM_MY_COMPANY, isFromMyCompany);
        intent.putExtra(EXTRA_COMPANY_CITY, companyCity);
        intent.putExtra(EXTRA_COMPANY_CITY_ID, companyCityId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_company_jobs);
        mCompanyId = getIntent().getLongExtra(EXTRA_COMPANY_ID, Constants.DEFAULT_COMPANY_ID);
        isFromMyCompany = getIntent().getBooleanExtra(EXTRA_FROM_MY_COMPANY, false);
        companyCity = getIntent().getStringExtra(EXTRA_COMPANY_CITY);
        companyCityId = getIntent().getLongExtra(EXTRA_COMPANY_CITY_ID, 990100);
        initView();
        // Created after initView so the adapter and views exist before any job result can reach
        // onCompanyJobsDataFinished.
        mMyCompanyJobsPresenterImpl = new CompanyJobsPresenterImpl(mActivity, this, isFromMyCompany);

        // 获取企业招聘列表
        mMyCompanyJobsPresenterImpl.doGetJobs(mCompanyId, pagefirst);
    }


    private void initView() {
        if (isFromMyCompany) {
            setRightTitleText("编辑");
            onRightTitleClickListener(this);
        }
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        myCompanyJobListAdapter = new MyCompanyJobListAdapter(this, isFromMyCompany);
        lv_listview.setAdapter(myCompanyJobListAdapter);
        // Runs after setAdapter, because the scroll listener reads the adapter's count.
        setListener();


        operationLY = (LinearLayout) findViewById(R.id.operationLY);
        allSelect = (CheckBox) findViewById(R.id.allSelect);
        allSelect.setOnClickListener(this);
        operationCacel = (TextView) findViewById(R.id.operationCacel);
        operationCacel.setOnClickListener(this);
        operationDelete = (TextView) findViewById(R.id.operationDelete);
        operationDelete.setOnClickListener(this);
        empty = (TextView) findViewById(R.id.empty);
    }

    private void setListener() {
        lv_listview.setOnScrollListener(new OnScrollListenerImpl());
    }

    private class OnScrollListenerImpl implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // The last row is visible when first plus visible equals total, e.g. first 10, visible
            // 5, total 15; the count check stops a first page shorter than the page size from
            // asking for more.
            if (firstVisibleItem + visibleItemCount == totalItemCount && !mIsLoadingData) {
                if (myCompanyJobListAdapter != null && myCompanyJobListAdapter.getCount() >= Constants.PRE_PAGE_SIZE) {
                    loadNextIndexData();
                }
            }

        }

    }

    @Override
    public void onResponse(Response response) throws IOException {
        // An unsuccessful response still passes null onward, so the progress dialog is hidden and
        // the loading flag cleared.
        CompanyJobsItem companyJobsItem = null;
        if (response.isSuccessful()) {
            String json = response.body().string();
            System.out.println("json = " + json);
            companyJobsItem = DataUtils.getCompanyJobsItem(json);
        }
        onCompanyJobsDataFinished(companyJobsItem);
    }

    @Override
    public void onCompanyJobsDataFinished(final CompanyJobsItem companyJobsItem) {
        // Both run on the calling thread before the list update is posted to the UI thread.
        hideProgressDialog();
        mIsLoadingData = false;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A null result or a company id of 0 or less leaves the list untouched. A page
                // shorter than the page size, or one with no job list, means the end is reached
                // and the scroll listener is removed; with no rows at all the empty text shows and
                // edit state is switched on, so the title button reads as an add button.
                if (companyJobsItem != null && companyJobsItem.getCompanyid() > 0) {
                    if (companyJobsItem.joblist != null) {
                        myCompanyJobListAdapter.addJobs(companyJobsItem.joblist);
                        if (companyJobsItem.joblist.size() < Constants.PRE_PAGE_SIZE) {
                            // Checked after addJobs, so it counts every row loaded so far, not
                            // just this page.
                            if (myCompanyJobListAdapter.getJobs().size() == 0) {

                                lv_listview.setOnScrollListener(null);
                                empty.setVisibility(View.VISIBLE);
                                if (!myCompanyJobListAdapter.isEditState()) {
                                    myCompanyJobListAdapter.setEditState(!myCompanyJobListAdapter.isEditState());
                                    setRightTitleText("添加");
                                    operationLY.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mActivity.showToast("数据已经加载完毕");
                                lv_listview.setOnScrollListener(null);
                                empty.setVisibility(View.GONE);

                            }
                        }
                    } else {

                        if (myCompanyJobListAdapter.getJobs().size() == 0) {
                            lv_listview.setOnScrollListener(null);
                            empty.setVisibility(View.VISIBLE);
                            if (!myCompanyJobListAdapter.isEditState()) {
                                myCompanyJobListAdapter.setEditState(!myCompanyJobListAdapter.isEditState());
                                setRightTitleText("添加");
                                operationLY.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mActivity.showToast("数据已经加载完毕");
                            lv_listview.setOnScrollListener(null);
                            empty.setVisibility(View.GONE);
                        }
                    }

                }
            }
        });
    }

    private void loadNextIndexData() {
        // With 20 rows already shown, the next request starts at offset 20.
        pagefirst = myCompanyJobListAdapter.getCount();
        mIsLoadingData = true;
        mMyCompanyJobsPresenterImpl.doGetJobs(mCompanyId, pagefirst);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.operationDelete:
                delete();
                break;
            case R.id.allSelect:
                // The checkbox has already toggled by the time the click arrives, so its new state
                // picks select-all or select-none.
                if (allSelect.isChecked()) {
                    myCompanyJobListAdapter.checkAll();
                } else {
                    myCompanyJobListAdapter.checkNone();
                }
                break;
            case R.id.operationCacel:
                cancelDelete();
                break;
            // The title button has two roles: the first press enters edit state and shows the
            // delete bar, a press while already editing opens the add-job screen for a result.
            case R.id.tv_right_title:
                if (!myCompanyJobListAdapter.isEditState()) {
                    myCompanyJobListAdapter.setEditState(!myCompanyJobListAdapter.isEditState());
                    setRightTitleText("添加");
                    operationLY.setVisibility(View.VISIBLE);
                } else {
                    AddCompanyJobActivity.actionAddJobsForResult(this, mCompanyId, companyCity, companyCityId);
                }
                break;


            default:
                break;
        }
    }


    /**
     * Sends the selected ids to the server for deletion; nothing is sent when no id is selected.
     */
    private void delete() {
        final String ids = myCompanyJobListAdapter.getSelectIds();

        if (TextUtils.isEmpty(ids)) {
            showToast("无内容选中");
            return;
        }
        String url = "https://api.jobs.example/v3/jobinfo?act=del";

        System.out.println("del url = " + url);
        // The stored session is a Gson string of an Account; with no session string, or an account
        // without a session, the method returns without showing the dialog or any message.
        String strAccount = mActivity.getPreferences().getString("session", null);
        if (!TextUtils.isEmpty(strAccount)) {
            Account account = new Gson().fromJson(strAccount, Account.class);
            if (account == null || account.getSession() == null) {
                return;
            }
            showProgressDialog();
            // The account and ids are packed into one string and sent as the single form field
            // subgson.
            String subgson = DataUtils.genGetMyCompanySubGson(account, ids);
            System.out.println("subgson = " + subgson);
            RequestBody requestBody = new FormEncodingBuilder().add("subgson", subgson).build();
            Request request = new Request.Builder().url(url).post(requestBody).build();
            OkHttpUtils.asyncExecute(request, new com.squareup.okhttp.Callback() {

                @Override
                public void onResponse(Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        System.out.println(" json = " + json);
                        // Success is recognised only by the body containing "true". Any other
                        // answer is a failure.
                        if (!TextUtils.isEmpty(json) && json.contains("true")) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    // After the server confirms, a news-count change of -1 is
                                    // posted, the adapter clears and refreshes its data, and
                                    // cancelDelete leaves edit mode; the empty text shows only if
                                    // the adapter ends up with no jobs.
                                    EventBus.getDefault().post(new OnNewsCountChanagedEvent(-1));
                                    mActivity.showToast("删除招聘成功");
                                    myCompanyJobListAdapter.clearAndRefreshData();
                                    cancelDelete();
                                    UMengUtils.sendEvent(mActivity, new DelNewsEvent());
                                    if (myCompanyJobListAdapter.getJobs().isEmpty()) {
                                        empty.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            return;
                        }

                    }
                    // An unsuccessful status or a body without "true" goes through the same
                    // onFailure path as a network error, so both hide the dialog and show the
                    // failure toast.
                    onFailure(response.request(), new IOException("删除招聘失败"));
                }

                @Override
                public void onFailure(Request request, final IOException e) {
                    System.out.println("e = " + e.toString());
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            hideProgressDialog();
                            mActivity.showToast("删除招聘失败");
                        }
                    });
                }
            });
        }
    }

    /**
     * Restores the non-editing look: edit state off, selection cleared, title back to the edit
     * label, select-all unchecked, delete bar hidden. Called on cancel, after a successful delete
     * and on back.
     */
    private void cancelDelete() {
        myCompanyJobListAdapter.setEditState(false);
        myCompanyJobListAdapter.checkNone();
        setRightTitleText("编辑");
        allSelect.setChecked(false);
        operationLY.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results whose request code is one of AddCompanyJobActivity's and that carry a job
        // item change the list.
        if (resultCode == RESULT_OK && data != null) {
            CompanyJobItem item = (CompanyJobItem) data.getSerializableExtra(EXTRA_JOB_ITEM);
            // A missing position falls back to 0, which is the row an edit then replaces.
            final int position = data.getIntExtra("position", 0);
            if (item != null) {
                // An added job goes to the top of the list. An edited one replaces the job at the
                // returned position.
                if (requestCode == AddCompanyJobActivity.REQUEST_CODE) {
                    empty.setVisibility(View.GONE);
                    mActivity.showToast("添加招聘成功");
                    myCompanyJobListAdapter.add(0, item);
                    EventBus.getDefault().post(new OnProductCountChanagedEvent(1));// 添加成功后提交事件通知更新计数
                    UMengUtils.sendEvent(mActivity, new AddProductEvent());
                } else if (requestCode == AddCompanyJobActivity.REQUEST_CODE_EDIT) {
                    mActivity.showToast("修改招聘成功");
                    // An edited job has its state reset to 0 before it goes back into the list.
                    item.state = 0;
                    // Remove then insert keeps the row in place: an edit returned for position 3
                    // replaces row 3.
                    myCompanyJobListAdapter.remove(position);
                    myCompanyJobListAdapter.add(position, item);
                    empty.setVisibility(View.GONE);

                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves edit mode only when rows exist; with an empty list, which edit mode was
        // switched on for, back closes the screen.
        if (myCompanyJobListAdapter.isEditState() && myCompanyJobListAdapter.getCount() > 0) {
            cancelDelete();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public CharSequence getActivityTitle() {
        return "招聘列表";
    }

    /**
     * Both dialog methods forward to the hint-style progress dialog of the base activity, so the
     * presenter's calls and this class's own calls show the same dialog.
     */
    @Override
    public void showProgressDialog() {
        showProgressDialoghint();
    }

    @Override
    public void hideProgressDialog() {
        hideProgressDialogHint();
    }
}
