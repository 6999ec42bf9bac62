/*
 * Shows a paged list of one company's messages, loading pages through a presenter and adding each
 * new page to the list as the user scrolls to the bottom. onCreate reads the company id and an
 * own-company flag from the intent, builds the presenter and asks for page 1. Results reach
 * onResponse or onCompanyMsgDataFinished: the first non-empty page creates the adapter, and later
 * pages are appended to the same list. mCurrentIndex and mIsLoadingData are shared by the scroll
 * listener, the load callbacks and onFailure, so a failed next-page load rolls the page number
 * back. Changes made in the detail screen come back through onActivityResult and are applied to
 * the adapter's list by position.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinex.aclient.adapter.company.CompanyMsgListAdapter;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.CompanyMsgItem;
import com.garvinex.aclient.mvp.presenter.CompanyMsgPresenter;
import com.garvinex.aclient.mvp.presenter.impl.CompanyMsgPresenterImpl;
import com.garvinex.aclient.mvp.view.CompanyMsgView;
import com.garvinex.aclient.util.DataUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class CompanyMsgActivity extends BaseActivity implements CompanyMsgView {

    private static final String EXTRA_COMPANY_ID = "company_id";
    private static final String EXTRA_FROM_MY_COMPANY = "from_my_company";
    /**
     * Falls back to Constants.DEFAULT_COMPANY_ID when the intent carries no id.
     */
    private long mCompanyId = Constants.DEFAULT_COMPANY_ID;
    /**
     * Number of the last page requested, starting at 1; loadNextIndexData raises it before asking,
     * and onFailure lowers it again when a next-page request fails.
     */
    private int mCurrentIndex = 1;
    /**
     * True only while a next-page request started by scrolling is pending; it stops onScroll from
     * sending duplicates and tells onFailure whether to roll back mCurrentIndex.
     */
    private boolean mIsLoadingData = false;
    private ListView mListView;
    private CompanyMsgPresenter mCompanyMsgPresenter;
    /**
     * Null until the first non-empty page arrives, then the list given to the adapter's
     * constructor; later pages are appended here before notifyDataSetChanged.
     */
    private List<CompanyMsgItem> mCompanyMsgItems;
    /**
     * Inflated hidden; its progress bar and hint text are changed to the end-of-data message once
     * paging stops.
     */
    private View mFooterView;
    private boolean mFromMyCompany = false;

    private CompanyMsgListAdapter mCompanyMsgListAdapter;

    /**
     * Browsing another company: fromMyCompany is false, so the title action for adding a message
     * is shown.
     */
    public static void actionCompnyMsg(Activity activity, long companyId) {
        Intent intent = new Intent(activity, CompanyMsgActivity.class);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        intent.putExtra(EXTRA_FROM_MY_COMPANY, false);
        activity.startActivity(intent);
    }

    /**
     * Lets the caller mark the list as the user's own company; the flag goes to the presenter and
     * on to the detail screen, where it shows the review controls.
     */
    public static void actionCompnyMsg(Activity activity, long companyId,
            boolean fromMyCompany) {
        Intent intent = new Intent(activity, CompanyMsgActivity.class);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        intent.putExtra(EXTRA_FROM_MY_COMPANY, fromMyCompany);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_msg);
        initView();
        mCompanyId = getIntent().getLongExtra(EXTRA_COMPANY_ID, Constants.DEFAULT_COMPANY_ID);
        mFromMyCompany = getIntent().getBooleanExtra(EXTRA_FROM_MY_COMPANY,
                false);
        mCompanyMsgPresenter = new CompanyMsgPresenterImpl(this, this,
                mFromMyCompany);
        // First page request; mIsLoadingData stays false, so a failure here never drops
        // mCurrentIndex below 1.
        mCompanyMsgPresenter.doGetMsgs(mCompanyId, mCurrentIndex);

        // Only for another company's messages does the right title action open the add-message
        // screen for mCompanyId.
        if (!mFromMyCompany) {
            setRightTitleText("留言");
            onRightTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddCompanyMsgActivity.actionAddMsg(mActivity, mCompanyId);
                }
            });
        }
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_listview);
        mFooterView = LayoutInflater.from(mActivity).inflate(
                R.layout.layout_listview_footer, null);
        mFooterView.setVisibility(View.GONE);
    }

    private class OnScrollListenerImpl implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            // Fires when the last row, the footer included, is visible, nothing is loading and the
            // adapter holds at least one full page; e.g. 10 items plus footer with rows 5 to 10
            // visible gives 5 + 6 = 11, the total, so the next page is requested.
            if ((firstVisibleItem + visibleItemCount == totalItemCount)
                    && !mIsLoadingData && mCompanyMsgListAdapter != null
                    && mCompanyMsgListAdapter.getCount() >= Constants.PRE_PAGE_SIZE) {
                // 加载数据
                loadNextIndexData();
            }
        }

    }

    private void loadNextIndexData() {
        // Incremented first so the presenter asks for the next page; the flag is set before the
        // call so the repeated onScroll callbacks during the request do nothing.
        mCurrentIndex++;
        mIsLoadingData = true;
        mCompanyMsgPresenter.doGetMsgs(mCompanyId, mCurrentIndex);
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
        List<CompanyMsgItem> items = null;
        // A failed HTTP status leaves items null, which onCompanyMsgDataFinished handles like an
        // empty page.
        if (response.isSuccessful()) {
            String json = response.body().string();
            items = DataUtils.getCompanyMsgItems(json);
        }
        onCompanyMsgDataFinished(items);
    }

    @Override
    public void onFailure(Request request, IOException e) {
        hideProgressDialog();
        // Only a next-page failure rolls the index back, so the next scroll retries the same page.
        if (mIsLoadingData) {
            mCurrentIndex--;
        }
        mIsLoadingData = false;
        super.onFailure(request, e);
    }

    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Footer clicks are ignored; no header is added, so the position is also the row's
            // index in the adapter's data, and the detail screen hands it back for
            // onActivityResult.
            if (parent.getAdapter().getItemViewType(position) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                CompanyMsgItem item = (CompanyMsgItem) parent.getAdapter()
                        .getItem(position);
                CompanyMsgDetailActivity.actionMsg(mActivity, item,
                        mFromMyCompany, position);
            }
        }

    }

    @Override
    public CharSequence getActivityTitle() {
        return getString(R.string.tv_activity_company_msg);
    }

    /**
     * Called only after the adapter is set, so scrolling cannot ask for page 2 before page 1 is
     * shown.
     */
    private void setListener() {
        mListView.setOnScrollListener(new OnScrollListenerImpl());
        mListView.setOnItemClickListener(new OnItemClickListenerImpl());
    }

    @Override
    public void onCompanyMsgDataFinished(final List<CompanyMsgItem> items) {
        hideProgressDialog();
        mIsLoadingData = false;
        // The list updates are posted to the UI thread because this callback may arrive from the
        // network.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                /**
                 * 首次加载数据
                 */
                if (items != null && !items.isEmpty()) {
                    if (mCompanyMsgItems == null) {
                        mCompanyMsgItems = items;
                        mCompanyMsgListAdapter = new CompanyMsgListAdapter(
                                mActivity, items);
                        // The footer is added before setAdapter, which older Android versions
                        // require.
                        mListView.addFooterView(mFooterView);
                        mListView.setAdapter(mCompanyMsgListAdapter);
                        mCompanyMsgListAdapter.notifyDataSetChanged();
                        setListener();

                        // A first page shorter than a full page means no more data, so the end
                        // text is shown and the scroll listener is removed.
                        if (mCompanyMsgListAdapter.getCount() < Constants.PRE_PAGE_SIZE) {
                            mFooterView.findViewById(R.id.pb_progress)
                                    .setVisibility(View.INVISIBLE);
                            ((TextView) mFooterView
                                    .findViewById(R.id.tv_progress_hint))
                                    .setText("数据已经加载完毕");
                            mActivity.showToast("数据已经加载完毕");
                            mListView.setOnScrollListener(null);
                        }

                    } else {
                        /**
                         * 加载更多
                         */
                        mCompanyMsgItems.addAll(items);
                        mCompanyMsgListAdapter.notifyDataSetChanged();
                        // Any page that is not exactly full ends paging; e.g. 7 items when a full
                        // page is 10 gives 7 != 10.
                        if (items.size() != Constants.PRE_PAGE_SIZE) {
                            mFooterView.findViewById(R.id.pb_progress)
                                    .setVisibility(View.INVISIBLE);
                            ((TextView) mFooterView
                                    .findViewById(R.id.tv_progress_hint))
                                    .setText("数据已经加载完毕");
                            mActivity.showToast("数据已经加载完毕");
                            mListView.setOnScrollListener(null);
                        }
                    }
                } else {
                    /**
                     * 未获取到数据的情况
                     */
                    if (mCompanyMsgListAdapter != null) {
                        mFooterView.findViewById(R.id.pb_progress)
                                .setVisibility(View.INVISIBLE);
                        ((TextView) mFooterView
                                .findViewById(R.id.tv_progress_hint))
                                .setText("数据已经加载完毕");
                        mActivity.showToast("数据已经加载完毕");
                        mListView.setOnScrollListener(null);
                    } else {
                        // Nothing was ever loaded, so the layout's android.R.id.empty view is
                        // shown instead.
                        mListView.setAdapter(null);
                        mListView
                                .setEmptyView(findViewById(android.R.id.empty));
                    }
                }
            }

        });

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK or carry no item are ignored, and only REQ_CODE results
        // edit the list.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                CompanyMsgItem item = (CompanyMsgItem) data.getSerializableExtra(CompanyMsgDetailActivity.EXTRA_COMPANY_MSG);
                int position = data.getIntExtra(
                        CompanyMsgDetailActivity.POSITION, 0);
                int operation = data.getIntExtra(
                        CompanyMsgDetailActivity.OPERATION, 0);

                if (item != null) {
                    if (requestCode == CompanyMsgDetailActivity.REQ_CODE) {
                        List<CompanyMsgItem> companyMsgItems = mCompanyMsgListAdapter
                                .getmData();
                        switch (operation) {
                        case CompanyMsgDetailActivity.DELETE:

                            // Delete removes the row at the returned position.
                            companyMsgItems.remove(position);
                            mCompanyMsgListAdapter.notifyDataSetChanged();
                            break;
                        case CompanyMsgDetailActivity.REPLY:
                            // Reply swaps in the returned item, which carries the new reply text.
                            companyMsgItems.remove(position);
                            companyMsgItems.add(position, item);
                            mCompanyMsgListAdapter.notifyDataSetChanged();
                            break;
                        case CompanyMsgDetailActivity.PASS:
                           // Approval only changes the state of the existing item rather than
                           // replacing it.
                           companyMsgItems.get(position).state = CompanyMsgDetailActivity.MESSAGE_STATE_PASSED;
                           mCompanyMsgListAdapter.notifyDataSetChanged();
                            break;
                        }

                    }
                }
            }
        }

    }

}
