/*
 * Shows a company's gallery entries page by page, for the company id and from-my-company flag in
 * the Intent, both also given to the adapter and the presenter. onCreate builds the adapter and
 * listeners, then requests the first page. onResponse parses a successful body through DataUtils
 * and onCompanyGalleryDataFinished appends the items on the UI thread, advancing pageindex only
 * when a page had items. The scroll listener requests pageindex whenever the bottom is reached and
 * mIsLoadingData is false. Paging ends by removing the scroll listener, and an OK result from the
 * add or photos screens clears the rows and starts again from page 1.
 */
package com.garvinex.aclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvinex.aclient.adapter.company.MyCompanyGalleryAdapter;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.GalleryItem;
import com.garvinex.aclient.mvp.presenter.CompanyGalleryPresenter;
import com.garvinex.aclient.mvp.presenter.impl.CompanyGalleryPresenterImpl;
import com.garvinex.aclient.mvp.view.CompanyGalleryView;
import com.garvinex.aclient.util.DataUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class MyCompanyGalleryActivity extends BaseActivity implements View.OnClickListener,
		CompanyGalleryView {
	private static final String EXTRA_FROM_MY_COMPANY = "from_my_company";

	private static final String EXTRA_COMPANY_ID = "companyId";

	public static void actionMyGallery(Context context, long companyId, boolean isFromMyCompany) {
		Intent intent = new Intent(context, MyCompanyGalleryActivity.class);
		intent.putExtra(EXTRA_COMPANY_ID, companyId);
		intent.putExtra(EXTRA_FROM_MY_COMPANY, isFromMyCompany);
		context.startActivity(intent);
	}

	/**
	 * Replaced in onCreate by the extra, or Constants.DEFAULT_COMPANY_ID if it is missing.
	 */
	private long mCompanyId = 0;
	private ListView listview;
	private MyCompanyGalleryAdapter myCompanyGalleryAdapter;
	/**
	 * Page to request next; raised only after a non-empty page arrives, so a failed request is
	 * retried with the same number.
	 */
	private int pageindex = 1;
	private CompanyGalleryPresenter companyGalleryPresenter;
	private boolean mIsLoadingData = false;
	private Handler handler = new Handler();
	private boolean mFromMyCompany = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_company_gallery);
		mFromMyCompany = getIntent().getBooleanExtra(EXTRA_FROM_MY_COMPANY, false);
		mCompanyId = getIntent().getLongExtra(EXTRA_COMPANY_ID, Constants.DEFAULT_COMPANY_ID);

		// Taps on the right title go to onClick.
		onRightTitleClickListener(this);
		listview = (ListView) findViewById(R.id.listview);
		myCompanyGalleryAdapter = new MyCompanyGalleryAdapter(this, mCompanyId, mFromMyCompany);
		listview.setAdapter(myCompanyGalleryAdapter);

		setListener();

		companyGalleryPresenter = new CompanyGalleryPresenterImpl(this, this,mFromMyCompany);
		companyGalleryPresenter.doGetGallery(mCompanyId, pageindex);

	}

	@Override
	public void onResponse(Response response) throws IOException {
		super.onResponse(response);
		List<GalleryItem> items = null;
		if (response.isSuccessful()) {
			String json = response.body().string();
			System.out.println("json = " + json);
			// Items stay null when the response is unsuccessful, which leads to the no-data
			// branch.
			items = DataUtils.getCompanyGalleryItems(json);
		}

		onCompanyGalleryDataFinished(items);
	}

	@Override
	public void onFailure(Request request, IOException e) {
		hideProgressDialog();
		mIsLoadingData = false;
		// Clearing the flag lets the next bottom-scroll retry the same page.
		super.onFailure(request, e);
	}

	private void setListener() {
		listview.setOnScrollListener(new OnScrollListenerImpl());
		listview.setOnItemClickListener(new OnItemClickListenerImpl());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right_title:
			// Opens the screen for adding a photo.
			AddCompanyPhotoActivity.actionAddPhotoForResult(this, 0);
			break;
		}
	}

	@Override
	public void onCompanyGalleryDataFinished(final List<GalleryItem> items) {
		// The dialog is hidden and the flag cleared on the calling thread, before the list update
		// is posted.
		hideProgressDialog();
		mIsLoadingData = false;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (items != null && !items.isEmpty()) {
					// Advancing only here keeps pageindex on a page that has not yet returned
					// data.
					pageindex++;
					myCompanyGalleryAdapter.addGalleryItems(items);
					// A page shorter than PRE_PAGE_SIZE is the last, so the scroll listener is
					// removed.
					if (items.size() < Constants.PRE_PAGE_SIZE) {
						mActivity.showToast("数据已经加载完毕");
						listview.setOnScrollListener(null);
					}
				} else {
					// With rows already shown an empty page ends paging; with none the empty view
					// appears and, for company id 0, the right title is set to the add label
					// handled in onClick.
					if (myCompanyGalleryAdapter.getCount() > 0) {
						mActivity.showToast("数据已经加载完毕");
						listview.setOnScrollListener(null);
					} else {
						listview.setEmptyView(findViewById(android.R.id.empty));
						if (mCompanyId == 0) {
							setRightTitleText("添加");
						}
					}
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// On an OK result from the add screen or an album's photo list, the rows are cleared
			// and paging restarts from page 1 with the scroll listener back in place.
			case MyCompanyPhotosActivity.REQUEST:
			case AddCompanyPhotoActivity.REQUEST_CODE:
					// The adapter is cleared and paging reset before reloading, so the new first
					// page is not appended to old rows.
					pageindex = 1;
					myCompanyGalleryAdapter.clearData();
					listview.setOnScrollListener(new OnScrollListenerImpl());
					loadNextIndexData();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Unlike an index that is raised on request, pageindex is sent as is;
	 * onCompanyGalleryDataFinished raises it when data comes back.
	 */
	private void loadNextIndexData() {
		mIsLoadingData = true;
		companyGalleryPresenter.doGetGallery(mCompanyId, pageindex);
	}

	private class OnScrollListenerImpl implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// True when the last row is visible and no request is pending.
			if (firstVisibleItem + visibleItemCount == totalItemCount && !mIsLoadingData) {
				// Fewer rows than one page means the only page was short, so there is nothing to
				// fetch.
				if (myCompanyGalleryAdapter != null && myCompanyGalleryAdapter.getCount() >= Constants.PRE_PAGE_SIZE) {
					loadNextIndexData();
				}
			}
		}
	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final int itemViewType = parent.getAdapter().getItemViewType(position);
			// -2 marks the footer row
			if (itemViewType != -2) {

			}
		}
	}

	@Override
	public CharSequence getActivityTitle() {
		// Fixed title string for the gallery screen.
		return "企业相册";
	}

	@Override
	public void showProgressDialog() {
		showProgressDialoghint();

	}

	@Override
	public void hideProgressDialog() {
		hideProgressDialogHint();
	}
}
