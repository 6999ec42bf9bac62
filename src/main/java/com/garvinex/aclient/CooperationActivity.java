/*
 * Shows a paged list of CompanyItem rows fetched through CooperationPresenterImpl, which reports
 * back via onResponse or onFailure. onCreate requests page 1. The adapter and the scroll and click
 * listeners are installed only when the first non-empty page arrives. After that, scrolling to the
 * bottom of a list of at least 10 rows requests the next page number. mCurrentIndex and
 * mIsLoadingData are shared between the callbacks and the scroll listener, and list changes are
 * posted to the UI thread. A page with fewer than 10 rows, or an empty later page, ends paging by
 * removing the scroll listener.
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

import com.garvinex.aclient.adapter.moudle.ModuleListAdapter;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.CompanyItem;
import com.garvinex.aclient.mvp.presenter.CooperationPresenter;
import com.garvinex.aclient.mvp.presenter.impl.CooperationPresenterImpl;
import com.garvinex.aclient.mvp.view.CooperationView;
import com.garvinex.aclient.util.AssetUtils;
import com.garvinex.aclient.util.DataUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class CooperationActivity extends BaseActivity implements CooperationView {

	private ListView mListView;
	private ModuleListAdapter mCooperationListAdapter;
	private CooperationPresenter mCooperationPresenter;
	private View mFooterView;
	/**
	 * Null until the first non-empty page arrives; that null check decides between building the
	 * adapter and appending to the list.
	 */
	private List<CompanyItem> mCompanyItems;
	/**
	 * 1-based page number. It is incremented before each next-page request and stepped back on
	 * failure, and is never left below 1.
	 */
	private int mCurrentIndex = 1;
	/**
	 * True while a next-page request is outstanding, so the scroll listener does not send the same
	 * request twice.
	 */
	private boolean mIsLoadingData = false;

	public static void actionCooperation(Activity activity) {
		Intent intent = new Intent(activity, CooperationActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooperation);
		initView();
		mCooperationPresenter = new CooperationPresenterImpl(this, this);
		// No listeners are installed yet, so no scroll can trigger paging until the first page has
		// been shown.
		mCooperationPresenter.doGetCooperationData(mCurrentIndex);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_listview);
		// The footer is inflated without a parent and starts GONE; its progress bar and hint text
		// change when paging ends.
		mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.layout_listview_footer, null);
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public CharSequence getActivityTitle() {
		return getString(R.string.tv_activity_cooperation);
	}
	@Override
	public void showProgressDialog() {
		showProgressDialoghint();
	}
	private void setListener() {
		// Called only after the adapter is set, so the click listener can always cast adapter
		// items.
		mListView.setOnScrollListener(new OnScrollListenerImpl());
		mListView.setOnItemClickListener(new OnItemClickListenerImpl());
	}

	private class OnScrollListenerImpl implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Fires when the last row is visible, no request is pending and at least 10 rows
			// exist; e.g. first visible 3 plus 7 visible equals total 10, count 10, so the next
			// page is requested.
			if ((firstVisibleItem + visibleItemCount == totalItemCount)
					&& !mIsLoadingData
					&& mCooperationListAdapter != null
					&& mCooperationListAdapter.getCount() >= 10) {
				loadNextIndexData();
			}
		}

	}

	private void loadNextIndexData() {
		// Incrementing before the request means onFailure must step back; e.g. a failed request
		// for page 3 returns the index to 2.
		mCurrentIndex += 1;
		mIsLoadingData = true;
		mCooperationPresenter.doGetCooperationData(mCurrentIndex);
		((TextView) mFooterView.findViewById(R.id.tv_progress_hint)).setText("正在加载中……");
	}
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Header and footer rows are ignored; other positions go straight to getItem, and the
			// item is added to the app history after its detail screen is opened.
			int itemViewType = parent.getAdapter().getItemViewType(position);
			if(itemViewType!=AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER){
				CompanyItem companyItem = (CompanyItem) mCooperationListAdapter.getItem(position);
				CompanyDetailActivity.actionCompany(mActivity, companyItem.companyid);
				Application.getInstance().addHistoryItem(companyItem);
			}
		}
		
	}
	@Override
	public void hideProgressDialog() {
		hideProgressDialogHint();
	}
	@Override
	public void onFailure(Request request, IOException e) {
		// Undoes the increment from loadNextIndexData; the clamp keeps a failed first request (1
		// becomes 0) at page 1.
		mCurrentIndex--;
		if(mCurrentIndex <=0){
			mCurrentIndex =1;
		}
		// The flag reset runs on the UI thread, so a later scroll can retry the same page.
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
		// Stays null for an unsuccessful HTTP status, which onCooperationDataFinished handles like
		// an empty result.
		List<CompanyItem> companyItems = null;
		if (response.isSuccessful()) {
			String json = response.body().string();
			companyItems = DataUtils.getCompanyItems(json);
			// On page 1, a successful but empty result is replaced with the bundled asset list.
			if(companyItems.isEmpty() && mCurrentIndex == 1){
				companyItems = DataUtils.getCompanyItems(AssetUtils.getHomeAdBottomJson(mActivity));
			}
		}
		onCooperationDataFinished(companyItems);
	}
	@Override
	public void onCooperationDataFinished(final List<CompanyItem> companyItems) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// cleared with the rows added, so a scroll in between asks for no page past the end
				mIsLoadingData = false;
				hideProgressDialog();
				// Three outcomes: a first non-empty page builds the adapter, a later non-empty
				// page appends, and a null or empty result ends paging or shows the empty view.
				if (companyItems != null&&!companyItems.isEmpty()) {
					if (mCompanyItems == null) {
						mCompanyItems = companyItems;
						System.out.println("moduleItem = " + mCompanyItems);
						mCooperationListAdapter = new ModuleListAdapter(mActivity, mCompanyItems);
						mListView.setAdapter(mCooperationListAdapter);
						setListener();
						// Fewer than 10 rows on page 1 means no next page; e.g. 7 rows removes the
						// scroll listener at once.
						if(mCooperationListAdapter.getCount()<10){
							mFooterView.findViewById(R.id.pb_progress).setVisibility(View.INVISIBLE);
							((TextView)mFooterView.findViewById(R.id.tv_progress_hint)).setText("数据已经加载完毕");
							mActivity.showToast("数据已经加载完毕");
							mListView.setOnScrollListener(null);
						}
					}else {
						mCompanyItems.addAll(companyItems);
						mCooperationListAdapter.notifyDataSetChanged();
						// Tested on the new page's size, not the total: 20 loaded plus 4 new stops
						// paging.
						if(companyItems.size() <10){
							mFooterView.findViewById(R.id.pb_progress).setVisibility(View.INVISIBLE);
							((TextView)mFooterView.findViewById(R.id.tv_progress_hint)).setText("数据已经加载完毕");
							mActivity.showToast("数据已经加载完毕");
							mListView.setOnScrollListener(null);
						}
					}
			}else {
					// A null or empty result once rows exist ends paging. With no rows yet, the
					// android.R.id.empty view is shown instead.
					if(mCooperationListAdapter!=null){
						mFooterView.findViewById(R.id.pb_progress).setVisibility(View.INVISIBLE);
						((TextView)mFooterView.findViewById(R.id.tv_progress_hint)).setText("数据已经加载完毕");
						mActivity.showToast("数据已经加载完毕");
						mListView.setOnScrollListener(null);
					} else {
						mListView.setAdapter(null);
						mListView.setEmptyView(findViewById(android.R.id.empty));		
					}
					
			 }
		  }
		});
	}

}
