/*
 * Shows one company's products as a paged list. When opened with the from-my-company flag, it also
 * lets the user enter an edit state to multi-select and batch-delete products, or to open the add
 * screen. onCreate asks the presenter for the first page at offset 0. Replies arrive in
 * onResponse, which parses them and passes the items to onCompanyProductDataFinished; that method
 * appends them to the adapter on the UI thread. The scroll listener requests the next page when
 * the last row shows, and mIsLoadingData stops requests from overlapping. Deletes and added
 * products post a product count change on the EventBus.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvinex.aclient.adapter.company.MyCompanyProductsListAdapter;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.eventbus.OnProductCountChanagedEvent;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.CompanyProductItem;
import com.garvinex.aclient.mvp.presenter.MyCompanyProductPresenter;
import com.garvinex.aclient.mvp.presenter.impl.MyCompanyProductPresenterImpl;
import com.garvinex.aclient.mvp.view.CompanyProductView;
import com.garvinex.aclient.umeng.AddProductEvent;
import com.garvinex.aclient.umeng.DelNewsEvent;
import com.garvinex.aclient.umeng.UMengUtils;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

public class MyCompanyProductActivity extends BaseActivity implements CompanyProductView, View.OnClickListener {

    /**
     * Intent extra keys read in onCreate and written by actionMyCompnyProduct; both sides must use
     * the same strings.
     */
    private static final String EXTRA_FROM_MY_COMPANY = "from_my_company";
    private static final String EXTRA_COMPANY_ID = "company_id";
    /**
     * Stays Constants.DEFAULT_COMPANY_ID when the launching intent carries no company id extra.
     */
    private long mCompanyId = Constants.DEFAULT_COMPANY_ID;

    private ListView mListView;
    // 产品列表适配器
    private MyCompanyProductsListAdapter mMyCompanyProductsListAdapter;
    private MyCompanyProductPresenter mMyCompanyProductPresenter;
    /**
     * True while a next-page request is in flight. Cleared in onCompanyProductDataFinished and
     * onFailure, and checked by the scroll listener so repeated onScroll calls at the bottom do
     * not fire duplicate requests.
     */
    private boolean mIsLoadingData = false;
    /**
     * Offset passed to the presenter: 0 for the first page, then the adapter's row count. For
     * example, after 20 rows are loaded the next request starts at 20.
     */
    private int pagefirst = 0;

    /**
     * Owner mode: enables the edit/add title button and is passed to both the adapter and the
     * presenter.
     */
    private boolean mFromMyCompany = false;

    /**
     * Request codes that onActivityResult uses to tell an added product from an edited one;
     * EXTRA_PRODUCT_ITEM is the result key holding the serialized CompanyProductItem.
     */
    public static final int REQUEST_CODE = 4345;
    public static final int REQUEST_CODE_EDIT = 4346;
    public static final String EXTRA_PRODUCT_ITEM = "product_item";
    private TextView empty;
    private LinearLayout operationLY;
    private CheckBox allSelect;
    private TextView operationCacel;
    private TextView operationDelete;

    /**
     * Single entry point that fills both extras that onCreate expects.
     */
    public static void actionMyCompnyProduct(Activity activity, long companyId, boolean fromMyCompany) {
        Intent intent = new Intent(activity, MyCompanyProductActivity.class);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        intent.putExtra(EXTRA_FROM_MY_COMPANY, fromMyCompany);
        activity.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycompany_product);

        mCompanyId = getIntent().getLongExtra(EXTRA_COMPANY_ID, Constants.DEFAULT_COMPANY_ID);
        mFromMyCompany = getIntent().getBooleanExtra(EXTRA_FROM_MY_COMPANY, false);
        mMyCompanyProductPresenter = new MyCompanyProductPresenterImpl(mActivity, this);
        // Requests the first page at offset 0; the rows are filled in later by
        // onCompanyProductDataFinished, which works on the adapter created in initView.
        mMyCompanyProductPresenter.doGetProduct(mCompanyId, pagefirst, mFromMyCompany);
        initView();
    }

    private void initView() {
        // Only owner mode shows the right title button; its clicks reach onClick under
        // tv_right_title.
        if (mFromMyCompany) {
            setRightTitleText("编辑");
            onRightTitleClickListener(this);
        }
        mListView = (ListView) findViewById(R.id.lv_listview);
        mMyCompanyProductsListAdapter = new MyCompanyProductsListAdapter(this,mFromMyCompany);
        mListView.setAdapter(mMyCompanyProductsListAdapter);
        setListener();

        //for delete
        operationLY = (LinearLayout) findViewById(R.id.operationLY);
        allSelect = (CheckBox) findViewById(R.id.allSelect);
        allSelect.setOnClickListener(this);
        operationCacel = (TextView) findViewById(R.id.operationCacel);
        operationCacel.setOnClickListener(this);
        operationDelete = (TextView) findViewById(R.id.operationDelete);
        operationDelete.setOnClickListener(this);


        // Empty-state view, made visible when the list ends up with no products.
        empty = (TextView) findViewById(R.id.empty);
    }


    /**
     * 加载下一页数据
     */
    private void loadNextIndexData() {
        // The next offset is the number of rows already loaded, so pages follow one another with
        // no gap or overlap as long as the server returns them in a stable order.
        pagefirst = mMyCompanyProductsListAdapter.getCount();
        // Set before the request so that further onScroll calls at the bottom do nothing until the
        // reply or the failure clears it.
        mIsLoadingData = true;
        mMyCompanyProductPresenter.doGetProduct(mCompanyId, pagefirst, mFromMyCompany);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.operationDelete:
                delete();
                break;
            case R.id.allSelect:
                // The CheckBox has already toggled when onClick runs, so isChecked gives the new
                // state.
                if (allSelect.isChecked()) {
                    mMyCompanyProductsListAdapter.checkAll();
                } else {
                    mMyCompanyProductsListAdapter.checkNone();
                }
                break;
            case R.id.operationCacel:
                cancelDelete();
                break;
            // Two-step button: the first tap enters edit state, relabels the button "添加" and shows
            // the operation bar; later taps while still in edit state open the add screen for a
            // result.
            case R.id.tv_right_title:
                if (!mMyCompanyProductsListAdapter.isEditState()) {
                    mMyCompanyProductsListAdapter.setEditState(!mMyCompanyProductsListAdapter.isEditState());
                    setRightTitleText("添加");
                    operationLY.setVisibility(View.VISIBLE);
                } else {
                    // 如果是添加
                    AddCompanyProductActivity.actionAddProductForResult(this, mCompanyId);
                }

                break;


        }
    }

    /**
     * Batch-deletes the selected products. The comma-separated ids go in the query string, and the
     * session-derived subgson goes in a form field of a POST. On success it posts a negative
     * count, for example ids "3,7,9" gives -3, clears the list and leaves edit state.
     */
    private void delete() {
        String ids = mMyCompanyProductsListAdapter.getSelectIds();
        // isEmpty covers both null and "", so nothing is sent when no row is selected.
        if (TextUtils.isEmpty(ids)) {
            showToast("无内容选中");
            return;
        }
        String url = "http://api.shop.example/v3/managebatch.action?module=product&act=delete&ids=" + ids;
        System.out.println("del url = " + url);
        // The account JSON is read from the "session" preference; if it or its session is missing,
        // the method returns without a request or a toast.
        String accountJson = mActivity.getPreferences().getString("session", null);
        if (TextUtils.isEmpty(accountJson)) {
            return;
        }
        Account account = new Gson().fromJson(accountJson, Account.class);
        if (account == null || account.getSession() == null) {
            return;
        }
        // The dialog is shown only after every early return, so none of those paths leaves it
        // visible.
        showProgressDialog();
        String subgson = DataUtils.genGetMyCompanySubGson(account, "");
        System.out.println("subgson = " + subgson);
        RequestBody body = new FormEncodingBuilder()
                .add("subgson", subgson)
                .build();
        Request request = new Request.Builder().url(url)
                .post(body)
                .build();
        // The callbacks do UI work through runOnUiThread.
        OkHttpUtils.asyncExecute(request, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                System.out.println("e = " + e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        mActivity.showToast("删除产品失败");
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                hideProgressDialog();
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    System.out.println(" json = " + json);
                    if (!TextUtils.isEmpty(json)) {
                        // Success is decided only by whether the body contains the text "true".
                        if (json.contains("true")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    // The count change equals the number of ids sent, e.g. "12,15"
                                    // gives -2.
                                    EventBus.getDefault().post(new OnProductCountChanagedEvent(-ids.split(",").length));
                                    mActivity.showToast("删除产品成功");
                                    mMyCompanyProductsListAdapter.clearAndRefreshData();
                                    // After the list is refreshed, cancelDelete leaves edit state
                                    // and resets select-all.
                                    cancelDelete();
                                    UMengUtils.sendEvent(mActivity, new DelNewsEvent());
                                    if (mMyCompanyProductsListAdapter.getProducts().isEmpty()) {
                                        empty.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            return;
                        }
                    }
                }
                // A non-2xx status, an empty body or a body without "true" all end here, which
                // hides the dialog and shows the failure toast on the UI thread.
                onFailure(response.request(), new IOException("删除产品失败"));
            }
        });
    }

    /**
     * Returns the screen to view mode: adapter edit state off, no selection, title back to "编辑",
     * select-all cleared, operation bar hidden.
     */
    private void cancelDelete() {
        mMyCompanyProductsListAdapter.setEditState(false);
        mMyCompanyProductsListAdapter.checkNone();
        setRightTitleText("编辑");
        allSelect.setChecked(false);
        operationLY.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results with no data are ignored.
        if (resultCode == RESULT_OK && data != null) {
            CompanyProductItem item = (CompanyProductItem) data.getSerializableExtra(EXTRA_PRODUCT_ITEM);
            // The edited row's index; defaults to 0 if the result lacks a "position" extra.
            final int position = data.getIntExtra("position", 0);
            if (item != null) {
                if (requestCode == REQUEST_CODE) {
                    mActivity.showToast("添加产品成功");
                    empty.setVisibility(View.GONE);
                    // A new product is inserted at the top and counted as +1 for EventBus
                    // listeners.
                    mMyCompanyProductsListAdapter.add(0, item);
                    EventBus.getDefault().post(new OnProductCountChanagedEvent(1));
                    // 友盟数据统计
                    UMengUtils.sendEvent(mActivity, new AddProductEvent());
                } else if (requestCode == REQUEST_CODE_EDIT) {
                    System.out.println("item.productname = " + item.productname + " item.summary = " + item.summary);
                    mActivity.showToast("修改产品成功");
                    empty.setVisibility(View.GONE);
                    // The edited item's state is set to 0 before it takes the old row's place.
                    item.state = 0;
                    // Removing and then adding at the same index replaces the row in place,
                    // keeping the list order.
                    mMyCompanyProductsListAdapter.remove(position);
                    mMyCompanyProductsListAdapter.add(position, item);
                }

            }
        }
    }

    @Override
    public void showProgressDialog() {
        showProgressDialoghint();
    }

    @Override
    public void hideProgressDialog() {
        hideProgressDialogHint();
    }

    /**
     * On a non-2xx status items stays null, and onCompanyProductDataFinished then only hides the
     * dialog and clears the loading flag.
     */
    @Override
    public void onResponse(Response response) throws IOException {
        List<CompanyProductItem> items = null;
        if (response.isSuccessful()) {
            String json = response.body().string();
            System.out.println("json = " + json);
            items = DataUtils.getCompanyProductItems(json);
        }
        onCompanyProductDataFinished(items);
    }

    @Override
    public void onFailure(Request request, IOException e) {
        // Clearing the flag lets the next scroll to the bottom retry the same offset.
        hideProgressDialog();
        mIsLoadingData = false;
        super.onFailure(request, e);
    }

    @Override
    public CharSequence getActivityTitle() {
        return mFromMyCompany ? "产品管理" : "产品列表";
    }

    private void setListener() {
        mListView.setOnScrollListener(new OnScrollListenerImpl());
        mListView.setOnItemClickListener(new OnItemClickListenerImpl());
    }

    @Override
    public void onCompanyProductDataFinished(final List<CompanyProductItem> items) {
        hideProgressDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIsLoadingData = false;
                if (items != null) {
                    mMyCompanyProductsListAdapter.addProducts(items);

                    // A page shorter than PRE_PAGE_SIZE is the last one. For example, with a page
                    // size of 10, a reply of 4 items removes the scroll listener so no further
                    // loads happen.
                    if (items.size() < Constants.PRE_PAGE_SIZE) {
                        // A count of zero after appending means the company has no products at
                        // all, so the empty view is shown.
                        if (mMyCompanyProductsListAdapter.getCount() == 0) {
                            mListView.setOnScrollListener(null);
                            empty.setVisibility(View.VISIBLE);
                            // 列表为空时直接进入编辑状态，便于添加产品
                            if (!mMyCompanyProductsListAdapter.isEditState()) {
                                // Enters edit state the same way the title button does, so the
                                // button reads "添加" and its next tap opens the add screen.
                                mMyCompanyProductsListAdapter.setEditState(!mMyCompanyProductsListAdapter.isEditState());
                                setRightTitleText("添加");
                                operationLY.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mActivity.showToast("数据已经加载完毕");
                            mListView.setOnScrollListener(null);
                        }
                    }
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // In edit state with rows, back only leaves edit state. With an empty list, where edit
        // state was entered automatically, back closes the screen.
        if (mMyCompanyProductsListAdapter.isEditState() && mMyCompanyProductsListAdapter.getCount() > 0) {
            cancelDelete();
        } else {
            super.onBackPressed();
        }
    }

    private class OnScrollListenerImpl implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {


        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True when the last row is visible, e.g. first 12 + visible 8 == total 20.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                // Requires at least a full page already loaded, so a short first page never
                // triggers a next-page request.
                if (!mIsLoadingData && mMyCompanyProductsListAdapter != null && mMyCompanyProductsListAdapter.getCount() >= Constants.PRE_PAGE_SIZE) {
                    loadNextIndexData();
                }

            }
        }
    }

    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getAdapter().getItemViewType(position) != -2) {
                CompanyProductItem item = (CompanyProductItem) parent.getAdapter().getItem(position);
            }


        }

        ;
    }
}
