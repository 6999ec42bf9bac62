/*
 * Shows a paged list of company entries for the BaseItem passed in the launching Intent. onCreate
 * asks the presenter for page 1. onResponse parses a successful body with Gson into a ModuleItem
 * and hands it to onModuleDataFinished, which on the UI thread builds the adapter from the first
 * non-empty page and appends later pages to that same list. A scroll listener, installed only
 * after that first page, requests the next page when the last row is visible and no request is
 * pending. mCurrentIndex and mIsLoadingData are shared across these paths, and paging ends by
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

import com.google.gson.Gson;
import com.garvinex.aclient.adapter.moudle.ModuleListAdapter;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.BaseItem;
import com.garvinex.aclient.mvp.model.CompanyItem;
import com.garvinex.aclient.mvp.model.ModuleItem;
import com.garvinex.aclient.mvp.presenter.ModulePresenter;
import com.garvinex.aclient.mvp.presenter.impl.MoudlePresenterImpl;
import com.garvinex.aclient.mvp.view.ModuleView;
import com.garvinex.aclient.util.DebugUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class ModuleActivity extends BaseActivity implements ModuleView {
	/**
	 * Key for the Serializable BaseItem extra; actionModule writes it and onCreate reads it back.
	 */
	private static final String EXTRA_BASE_ITEM = "base_item";
	private ListView mListView;
	private View mFooterView;
	private ModuleListAdapter mModuleListAdapter;
	private BaseItem mBaseItem;

	/**
	 * One-based page number of the latest request; loadNextIndexData raises it before requesting
	 * and onFailure steps it back.
	 */
	private int mCurrentIndex = 1;
	/**
	 * Set while a next-page request is outstanding, so repeated onScroll calls at the bottom of
	 * the list don't send duplicate requests.
	 */
	private boolean mIsLoadingData = false;
	/**
	 * Holds the first non-empty page; its listCompany is given to the adapter and later pages are
	 * added to it, and null here means no page is shown yet.
	 */
	private ModuleItem mMoudleItem;
	private ModulePresenter mModulePresenter;

	public static void actionModule(Activity activity, BaseItem baseItem) {
		Intent intent = new Intent(activity, ModuleActivity.class);
		intent.putExtra(EXTRA_BASE_ITEM, baseItem);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mBaseItem is dereferenced for paramId and name below and in getActivityTitle, so a
		// launch without this extra throws.
		mBaseItem = (BaseItem) getIntent().getSerializableExtra(EXTRA_BASE_ITEM);
		setContentView(R.layout.activity_moudle);
		initView();
		mModulePresenter = new MoudlePresenterImpl(this, this);
		// The first request is page 1; list listeners are only attached once it returns data.
		mModulePresenter.doGetModuleData(mCurrentIndex, mBaseItem.paramId, mBaseItem.name);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_listview);
		mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.layout_listview_footer,
				null);
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public CharSequence getActivityTitle() {
		return mBaseItem.name;
	}

	@Override
	public void showProgressDialog() {
		showProgressDialoghint();
	}

	private void setListener() {
		mListView.setOnScrollListener(new OnScrollListenerImpl());
		mListView.setOnItemClickListener(new OnItemClickListenerImpl());
	}

	/**
	 * The page is advanced and the flag set before the request, so any onScroll arriving meanwhile
	 * sees the load as pending.
	 */
	private void loadNextIndexData() {
		mCurrentIndex++;
		mIsLoadingData = true;
		mModulePresenter.doGetModuleData(mCurrentIndex, mBaseItem.paramId, mBaseItem.name);
		((TextView) mFooterView.findViewById(R.id.tv_progress_hint)).setText("正在加载中……");

	}

	@Override
	public void hideProgressDialog() {
		hideProgressDialogHint();
	}

	@Override
	public void onModuleDataFinished(final ModuleItem moduleItem) {
		// The flag is cleared on the calling thread before the UI work is posted.
		mIsLoadingData = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideProgressDialog();
				// A null item (unsuccessful response) and an empty company list both take the
				// no-data branch.
				if (moduleItem != null && moduleItem.listCompany != null
						&& !moduleItem.listCompany.isEmpty()) {
					if (mMoudleItem == null) {
						mMoudleItem = moduleItem;
						if (DebugUtils.isShowDebug(mActivity)) {
							System.out.println("moduleItem = " + moduleItem);
						}
						mModuleListAdapter = new ModuleListAdapter(mActivity, mMoudleItem.listCompany);
						mListView.setAdapter(mModuleListAdapter);
						setListener();
						// A first page shorter than ten means there is no second one; for example
						// 7 entries hide the progress bar, set the finished hint, show a toast and
						// drop the scroll listener so page 2 is never requested.
						if (mModuleListAdapter.getCount() < 10) {
							mFooterView.findViewById(R.id.pb_progress).setVisibility(View.INVISIBLE);
							((TextView) mFooterView.findViewById(R.id.tv_progress_hint))
									.setText("数据已经加载完毕");
							mActivity.showToast("数据已经加载完毕");
							mListView.setOnScrollListener(null);
						}
					} else {
						mMoudleItem.listCompany.addAll(moduleItem.listCompany);
						mModuleListAdapter.notifyDataSetChanged();
						// For later pages any size other than ten ends paging; a full page of 10
						// keeps the listener so the next bottom-scroll asks for one more.
						if (moduleItem.listCompany.size() != 10) {
							mFooterView.findViewById(R.id.pb_progress).setVisibility(View.INVISIBLE);
							((TextView) mFooterView.findViewById(R.id.tv_progress_hint))
									.setText("数据已经加载完毕");
							mActivity.showToast("数据已经加载完毕");
							mListView.setOnScrollListener(null);
						}

					}
				} else {
					// No data after rows are already shown is treated as the end of the list; with
					// no adapter yet the empty view is shown instead.
					if (mModuleListAdapter != null) {
						mFooterView.findViewById(R.id.pb_progress).setVisibility(View.INVISIBLE);
						((TextView) mFooterView.findViewById(R.id.tv_progress_hint))
								.setText("数据已经加载完毕");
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

	@Override
	public void onFailure(Request request, IOException e) {
		// Undoing the increment makes the next bottom-scroll retry the same page; for example a
		// failed page 3 sets the index back to 2, so the retry requests 3 again.
		mCurrentIndex--;
		if (mCurrentIndex < 0) {
			mCurrentIndex = 1;
		}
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
		// Stays null for an unsuccessful response, which sends onModuleDataFinished into its
		// no-data branch.
		ModuleItem moduleItem = null;
		if (response.isSuccessful()) {
			String json = response.body().string();
			moduleItem = new Gson().fromJson(json, ModuleItem.class);
		}
		onModuleDataFinished(moduleItem);
	}

	private class OnScrollListenerImpl implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// True when the last row is on screen; the loading flag stops a second request while
			// one is pending.
			if (firstVisibleItem + visibleItemCount == totalItemCount && !mIsLoadingData) {
				// Fewer than ten rows means the first page was short, so there is nothing more to
				// fetch.
				if (mModuleListAdapter != null && mModuleListAdapter.getCount() >= 10) {
					loadNextIndexData();
				}
			}
		}
	}

	private class OnItemClickListenerImpl implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final int itemViewType = parent.getAdapter().getItemViewType(position);
			// Header and footer rows carry no CompanyItem, so they are skipped.
			if (itemViewType != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
				CompanyItem moduleCompanyItem = (CompanyItem) mModuleListAdapter.getItem(position);
				// Opens the company's detail screen and also records the entry in the
				// application's history.
				CompanyDetailActivity.actionCompany(mActivity, moduleCompanyItem.companyid);
				Application.getInstance().addHistoryItem(moduleCompanyItem);
			}
		}
	}
}
