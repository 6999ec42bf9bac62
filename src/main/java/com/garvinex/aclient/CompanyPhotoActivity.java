/*
 * Shows a company's photo album as a paged grid, loading pages through CompanyPhotoPresenter and,
 * when the from_my_company extra is true, letting the user add photos through
 * AddCompanyPhotoActivity and delete them from a long-press context menu. Page results come back
 * through the CompanyPhotoView callbacks, which fill mCompanyPhotoItems and the grid adapter. A
 * scroll listener asks for the next page when the last cell is visible, and mIsLoadingData and
 * mCurrentIndex keep it to one page request at a time. Adds and deletes edit the same list in
 * place and post an OnPhotoCountChanagedEvent of +1 or -1 on EventBus.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvinex.aclient.adapter.company.CompanyPhotoGridAdapter;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.eventbus.OnPhotoCountChanagedEvent;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.CompanyPhotoItem;
import com.garvinex.aclient.mvp.presenter.CompanyPhotoPresenter;
import com.garvinex.aclient.mvp.presenter.impl.CompanyPhotoPresenterImpl;
import com.garvinex.aclient.mvp.view.CompanyPhotoView;
import com.garvinex.aclient.umeng.AddPhotoEvent;
import com.garvinex.aclient.umeng.DelPhotoEvent;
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
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Description :企业相片
 */
public class CompanyPhotoActivity extends BaseActivity implements CompanyPhotoView {


    /**
     * onActivityResult only handles results with REQUEST_CODE, and expects the new item under
     * EXTRA_PHOTO_ITEM.
     */
    private static final String EXTRA_FROM_MY_COMPANY = "from_my_company";
    public static final String EXTRA_PHOTO_ITEM = "photo_item";
    public static final int REQUEST_CODE = 4345;

    private View mFooterView;

    private static final String EXTRA_COMPANY_ID = "company_id";
    //Context menu item ids
    private final int CONTEXTMENU_DELETE = 3;
    /**
     * Only CONTEXTMENU_DELETE is handled in onContextItemSelected; CONTEXTMENU_CANCEL goes to the
     * default branch and so to super.
     */
    private final int CONTEXTMENU_CANCEL = 4;
    /*企业id*/
    private long mCompanyId = Constants.DEFAULT_COMPANY_ID;
    /*当前页面索引*/
    private int mCurrentIndex = 1;
    /*gridview*/
    private GridView mGridView;
    /*是否正在加载数据*/
    private boolean mIsLoadingData = false;
    /*数据结果*/
    private List<CompanyPhotoItem> mCompanyPhotoItems;
    /*adapter*/
    private CompanyPhotoGridAdapter mCompanyPhotoGridAdapter;
    /*presenter*/
    private CompanyPhotoPresenter mCompanyPhotoPresenter;

    /**
     * Read from the intent in onCreate; it is passed to the presenter and decides whether the add
     * button and the delete menu exist.
     */
    private boolean mFromMyCompany = false;


    /**
     * With fromMyCompany true, the opened screen offers the add button and the delete context
     * menu.
     */
    public static void actionCompnyPhoto(Activity activity, long companyId, boolean fromMyCompany) {
        Intent intent = new Intent(activity, CompanyPhotoActivity.class);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        intent.putExtra(EXTRA_FROM_MY_COMPANY, fromMyCompany);
        activity.startActivity(intent);
    }

    /**
     * 企业相册
     *
     * @param activity
     * @param companyId
     */
    public static void actionCompnyPhoto(Activity activity, long companyId) {
        // Same as the three-argument version with fromMyCompany forced to false, so the album is
        // read-only.
        Intent intent = new Intent(activity, CompanyPhotoActivity.class);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        intent.putExtra(CompanyPhotoActivity.EXTRA_FROM_MY_COMPANY, false);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_photo);
        // initView must run first because the context-menu listener below is set on mGridView.
        initView();
        //数据处理
        mCompanyId = getIntent().getLongExtra(EXTRA_COMPANY_ID, Constants.DEFAULT_COMPANY_ID);
        mFromMyCompany = getIntent().getBooleanExtra(EXTRA_FROM_MY_COMPANY, false);
        mCompanyPhotoPresenter = new CompanyPhotoPresenterImpl(this, this, mFromMyCompany);
        // Requests the first page, since mCurrentIndex starts at 1; later pages come from
        // loadNextIndexData.
        mCompanyPhotoPresenter.doGetPhoto(mCompanyId, 0, mCurrentIndex);
        if (mFromMyCompany) {
            setRightTitleText("新增");
            onRightTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddCompanyPhotoActivity.actionAddPhotoForResult(mActivity, mCompanyId);
                }
            });
            // The menu is registered only in this branch, so delete is offered only for the user's
            // own company; its AdapterContextMenuInfo supplies the position used in
            // onContextItemSelected.
            mGridView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu conMenu, View view, ContextMenu.ContextMenuInfo conMenuInfo) {
                    conMenu.setHeaderTitle("功能选择");
                    conMenu.add(Menu.NONE, CONTEXTMENU_DELETE, Menu.NONE, "删除");
                    conMenu.add(Menu.NONE, CONTEXTMENU_CANCEL, Menu.NONE, "取消");
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                CompanyPhotoItem companyPhotoItem = (CompanyPhotoItem) data.getSerializableExtra(EXTRA_PHOTO_ITEM);
                if (companyPhotoItem != null) {
                    // The list is still null if the first load returned no photos, so one is
                    // created here.
                    if (mCompanyPhotoItems == null) {
                        mCompanyPhotoItems = new LinkedList<>();
                    }
                    mActivity.showToast("添加图片成功");
                    // The new photo goes to the front, and the adapter is rebuilt rather than
                    // notified because in the empty-album case no adapter was ever set.
                    mCompanyPhotoItems.add(0, companyPhotoItem);
                    mCompanyPhotoGridAdapter = new CompanyPhotoGridAdapter(mActivity, mCompanyPhotoItems);
                    mGridView.setAdapter(mCompanyPhotoGridAdapter);
                    // Tells EventBus subscribers the photo count grew by one.
                    EventBus.getDefault().post(new OnPhotoCountChanagedEvent(1));
                    UMengUtils.sendEvent(mActivity, new AddPhotoEvent());
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // menuInfo.position is the grid position of the long-pressed cell, and deletePhoto uses it
        // as an index into mCompanyPhotoItems.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        boolean handled;
        switch (item.getItemId()) {
            case CONTEXTMENU_DELETE:
                // Returns true whether or not the network is up, so the menu event is consumed in
                // both cases.
                if (NetWorkUtils.isNetworkAvailable(mActivity)) {
                    deletePhoto(menuInfo.position);
                } else {
                    mActivity.showToast(" 当前网络不可用");
                }
                handled = true;
                break;
            default:
                handled = super.onContextItemSelected(item);
                break;
        }
        return handled;
    }

    private void deletePhoto(int position) {
        mActivity.showProgressDialoghint();// 显示progress bar
        // The item is captured now and later removed by reference, so the right entry is removed
        // even if positions change while the request is in flight.
        final CompanyPhotoItem item = mCompanyPhotoItems.get(position);

        String url = "https://api.bizdirectory.example/v2/manage?module=photo&act=delete&mediaid="
                + item.mediaid;
        // The login session is stored as Account JSON under "session" in preferences; with no
        // stored JSON or no session, no request is sent.
        String json = mActivity.getPreferences().getString("session", null);
        if (!TextUtils.isEmpty(json)) {
            Account account = new Gson().fromJson(json, Account.class);
            if (account != null && account.getSession() != null) {
                // The whole item is serialized and combined with the account by
                // DataUtils.genGetMyCompanySubGson, then posted as the subgson form field, while
                // the URL carries the mediaid.
                String itemJson = new Gson().toJson(item);
                String subgson = DataUtils.genGetMyCompanySubGson(account, itemJson);
                RequestBody formBody = new FormEncodingBuilder()
                        .add("subgson", subgson)
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .build();
                // OkHttp invokes these callbacks off the main thread, so every view and toast
                // update below is posted with runOnUiThread.
                OkHttpUtils.asyncExecute(request, new Callback() {
                    @Override
                    public void onFailure(final Request request, final IOException e) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.hideProgressDialogHint();
                                mActivity.showToast("删除图片失败");
                                System.out.println("e = " + e.toString());
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // The body can only be read once, so it is kept in json.
                            String json = response.body().string();
                            // A delete counts as done only for a 2xx status whose body contains
                            // the text "true"; any other reply reaches the failure toast after
                            // this block.
                            if (!TextUtils.isEmpty(json) && json.contains("true")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        EventBus.getDefault().post(new OnPhotoCountChanagedEvent(-1));
                                        UMengUtils.sendEvent(mActivity, new DelPhotoEvent());
                                        mActivity.showToast("删除图片成功");
                                        mActivity.hideProgressDialogHint();
                                        mCompanyPhotoItems.remove(item);
                                        // When the last photo is removed, the grid falls back to
                                        // the same empty view as a first load with no photos.
                                        if (mCompanyPhotoItems.isEmpty()) {
                                            mGridView.setAdapter(null);
                                            mGridView.setEmptyView(findViewById(android.R.id.empty));
                                        } else {
                                            mCompanyPhotoGridAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                                // Returning here keeps the failure toast below from also running
                                // on success.
                                return;
                            }
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.hideProgressDialogHint();
                                mActivity.showToast("删除图片失败");
                            }
                        });
                    }
                });
            }
        }
    }

    private void initView() {
        mGridView = (GridView) findViewById(R.id.gv_gridview);
        mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.layout_listview_footer, null);
        mFooterView.setVisibility(View.GONE);
    }

    /**
     * The page number is raised before the request, and onFailure lowers it again while
     * mIsLoadingData is set. For example, if page 2 fails the index returns to 1, so the next
     * bottom scroll asks for page 2 again.
     */
    private void loadNextIndexData() {
        mCurrentIndex++;
        mIsLoadingData = true;
        mCompanyPhotoPresenter.doGetPhoto(mCompanyId, 0, mCurrentIndex);
    }

    @Override
    public void showProgressDialog() {
        showProgressDialoghint();
    }

    @Override
    public void hideProgressDialog() {
        hideProgressDialogHint();
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // A non-2xx response leaves the list null, and onCompanyPhotoDataFinished treats that the
        // same as an empty page.
        List<CompanyPhotoItem> companyPhotoItems = null;
        if (response.isSuccessful()) {
            String result = response.body().string();
            companyPhotoItems = DataUtils.getCompanyPhotoItems(result);
        }
        onCompanyPhotoDataFinished(companyPhotoItems);
    }

    @Override
    public void onFailure(Request request, IOException e) {
        hideProgressDialog();
        // Stepping the page back and clearing the flag lets the next scroll to the bottom retry
        // the failed page.
        if (mIsLoadingData) {
            mCurrentIndex--;
        }
        mIsLoadingData = false;
        super.onFailure(request, e);
    }

    @Override
    public CharSequence getActivityTitle() {
        return getString(R.string.tv_activity_company_photo);
    }

    /**
     * Called only after the first non-empty page, so an empty album never gets paging or click
     * handling.
     */
    private void setListener() {
        mGridView.setOnScrollListener(new OnScrollListenerImpl());
        mGridView.setOnItemClickListener(new OnItemClickListenerImpl());
    }

    @Override
    public void onCompanyPhotoDataFinished(final List<CompanyPhotoItem> companyPhotoItems) {
        // The loading flag and the dialog are reset on the calling thread before the grid update
        // is posted to the UI thread.
        mIsLoadingData = false;
        hideProgressDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty result with an existing adapter means a later page came back empty, so
                // paging stops. Without an adapter, the album itself has no photos.
                if (companyPhotoItems == null || companyPhotoItems.isEmpty()) {
                    if (mCompanyPhotoGridAdapter != null) {
                        mFooterView.findViewById(R.id.pb_progress).setVisibility(View.INVISIBLE);
                        ((TextView) mFooterView.findViewById(R.id.tv_progress_hint)).setText("数据已经加载完毕");
                        mActivity.showToast("数据已经加载完毕");
                        mGridView.setOnScrollListener(null);
                    } else {
                        //当前账户没有添加图片
                        mGridView.setAdapter(null);
                        mGridView.setEmptyView(findViewById(android.R.id.empty));
                    }

                } else {
                    // On the first page, the same list object is kept in mCompanyPhotoItems and
                    // handed to the adapter. Later addAll, add and remove calls change that list,
                    // and notifyDataSetChanged then refreshes the grid.
                    if (mCompanyPhotoItems == null) {
                        mCompanyPhotoItems = companyPhotoItems;
                        mCompanyPhotoGridAdapter = new CompanyPhotoGridAdapter(mActivity, companyPhotoItems);
                        mGridView.setAdapter(mCompanyPhotoGridAdapter);
                        setListener();
                        // A short first page means there are no more pages. For example, with a
                        // page size of 20 and 12 items, the footer says loading is done and the
                        // scroll listener is removed.
                        if (mCompanyPhotoGridAdapter.getCount() < Constants.PRE_PAGE_SIZE) {
                            mFooterView.findViewById(R.id.pb_progress).setVisibility(View.INVISIBLE);
                            ((TextView) mFooterView.findViewById(R.id.tv_progress_hint)).setText("数据已经加载完毕");
                            mActivity.showToast("数据已经加载完毕");
                            mGridView.setOnScrollListener(null);
                        }
                    } else {
                        mCompanyPhotoItems.addAll(companyPhotoItems);
                        mCompanyPhotoGridAdapter.notifyDataSetChanged();
                        // On a later page, any size other than a full page ends paging. For
                        // example, with a page size of 20, a 20-item page keeps scrolling active
                        // and a 7-item page stops it.
                        if (companyPhotoItems.size() != Constants.PRE_PAGE_SIZE) {
                            mFooterView.findViewById(R.id.pb_progress).setVisibility(View.INVISIBLE);
                            ((TextView) mFooterView.findViewById(R.id.tv_progress_hint)).setText("数据已经加载完毕");
                            mActivity.showToast("数据已经加载完毕");
                            mGridView.setOnScrollListener(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * 滚动监听
     */
    private class OnScrollListenerImpl implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // This fires when the last cell is on screen, for example first 8 plus 12 visible
            // equals a total of 20. No request is in flight and the adapter must hold at least one
            // full page; a short first page never triggers paging.
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && !mIsLoadingData && mCompanyPhotoGridAdapter != null && mCompanyPhotoGridAdapter.getCount() >= Constants.PRE_PAGE_SIZE) {
                loadNextIndexData();
            }
        }
    }

    /**
     * GridView事件监听
     */
    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header and footer cells are skipped; the clicked position is passed as the starting
            // index together with the whole photo list.
            if (parent.getAdapter().getItemViewType(position) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                //图片列表浏览
                ImagePagerActivity.startActivity(mActivity, position, mCompanyPhotoItems.size(), (Serializable) mCompanyPhotoItems, "企业相册详情");
            }
        }
    }
}
