/*
 * Lists the user's browsing history in pages and lets selected entries be deleted. onCreate
 * requires a logged-in account from Application, then a HistoryPresenter fetches the first page
 * from offset 0. Later pages are requested by the scroll listener, which uses the adapter's
 * current count as the offset, and results arrive through onResponse or onHistoryDataFinished. The
 * right title button toggles an edit mode in EditModuleListAdapter that shows a bar with
 * select-all, cancel and delete. Delete posts the selected ids with the stored session and, on
 * success, clears the list and leaves edit mode.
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
import com.garvinex.aclient.adapter.company.EditModuleListAdapter;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.eventbus.OnNewsCountChanagedEvent;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.CompanyItem;
import com.garvinex.aclient.mvp.presenter.HistoryPresenter;
import com.garvinex.aclient.mvp.presenter.impl.HistoryPresenterImpl;
import com.garvinex.aclient.mvp.view.HistoryView;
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

public class HistoryActivity extends BaseActivity implements
		android.view.View.OnClickListener, HistoryView {

	private ListView lv_listview;
	private EditModuleListAdapter mEditModuleListAdapter;
	private TextView operationCacel, operationDelete;
	private LinearLayout operationLY;
	private CheckBox allSelect;
	private Account mAccount;
	/**
	 * Offset of the next page, set to the number of items already in the adapter; the checks below
	 * treat a full page as 10 items.
	 */
	private int pagefirst = 0;
	/**
	 * Set only when a further page is requested, and cleared on failure or when results arrive, so
	 * repeated scroll callbacks start at most one request at a time.
	 */
	private boolean mIsLoadingData = false;
	private HistoryPresenter mHistoryPresenterImpl;
	private Handler handler = new Handler();

	public static void actionHistory(Activity activity) {
		Intent intent = new Intent(activity, HistoryActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_company_list);

		mAccount  = Application.getAccount();
		// Without an account the screen finishes at once, and no views or presenter are set up.
		if (mAccount == null) {
			this.showToast("尚未登录");
			this.finish();
		} else {
			initView();
			mHistoryPresenterImpl = new HistoryPresenterImpl(mActivity, this);
			mHistoryPresenterImpl.doGetHistory(pagefirst);
		}

	}

	private void initView() {
		 setRightTitleText("编辑");
		 onRightTitleClickListener(this);

		lv_listview = (ListView) findViewById(R.id.lv_listview);
		mEditModuleListAdapter = new EditModuleListAdapter(this);
		lv_listview.setAdapter(mEditModuleListAdapter);

		setListener();

		operationLY = (LinearLayout) findViewById(R.id.operationLY);
		allSelect = (CheckBox) findViewById(R.id.allSelect);
		allSelect.setOnClickListener(this);
		operationCacel = (TextView) findViewById(R.id.operationCacel);
		operationCacel.setOnClickListener(this);
		operationDelete = (TextView) findViewById(R.id.operationDelete);
		operationDelete.setOnClickListener(this);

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
			// Fires when the last row is visible. For example, with 10 rows loaded, a first
			// visible index of 4 plus 6 visible rows gives 10, so with no load running the next
			// page starts at offset 10. With fewer than 10 rows the list is treated as complete.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& !mIsLoadingData && mEditModuleListAdapter != null) {
				int total = mEditModuleListAdapter.getCount();
				if (total < 10) {
					return;
				} else {
					loadNextIndexData();
				}
			}
		}
	}

	private void loadNextIndexData() {
		// Using the adapter count as the offset means that after two full pages the server
		// receives 20.
		pagefirst = mEditModuleListAdapter.getCount();
		mIsLoadingData = true;
		mHistoryPresenterImpl.doGetHistory(pagefirst);
	}

	@Override
	public void onResponse(Response response) throws IOException {
		// An unsuccessful status leaves companyItems null, which onHistoryDataFinished reports as
		// a load failure.
		List<CompanyItem> companyItems = null;
		if (response.isSuccessful()) {
			String json = response.body().string();
			System.out.println("json = " + json);
			companyItems = DataUtils.getCompanyItems(json);
		}
		onHistoryDataFinished(companyItems);
	}

	@Override
	public void onFailure(Request request, IOException e) {
		mIsLoadingData = false;
		super.onFailure(request, e);
	}

	@Override
	public void onHistoryDataFinished(final List<CompanyItem> companyItems) {
		hideProgressDialog();
		// The flag and the adapter are changed on the UI thread because this method can be called
		// from a network callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mIsLoadingData = false;
				if (companyItems != null) {
					mEditModuleListAdapter.addModules(companyItems);
					// A batch of fewer than 10 items is taken as the last page, so the scroll
					// listener is removed and no further pages are requested.
					if (companyItems.size() < 10) {
						mActivity.showToast("数据已经加载完毕");
						lv_listview.setOnScrollListener(null);
					}
				} else {
					mActivity.showToast("加载失败");
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right_title:
			// Entering edit mode changes the right title to cancel and shows the operation bar;
			// pressing it again while in edit mode leaves through cancelDelete.
			if (!mEditModuleListAdapter.isEditState()) {
				mEditModuleListAdapter.setEditState(!mEditModuleListAdapter
						.isEditState());
				setRightTitleText("取消");
				operationLY.setVisibility(View.VISIBLE);
			} else {
				cancelDelete();
			}
			break;
		case R.id.operationCacel:
			cancelDelete();
			break;
		case R.id.operationDelete:
			delete();
			break;
		case R.id.allSelect:
			if (allSelect.isChecked()) {
				mEditModuleListAdapter.checkAll();
			} else {
				mEditModuleListAdapter.checkNone();
			}
			break;

		default:
			break;
		}
	}

	private void delete() {
		// getSelectIds returns the checked ids as one string; an empty string means nothing is
		// checked.
		String ids = mEditModuleListAdapter.getSelectIds();
		if (TextUtils.isEmpty(ids)) {
			this.showToast("无内容选中");
		} else {
			String url = "http://api.service.example/v3/collecbrowse?act=del_my_browse&userType=1";
			System.out.println("del url = " + url);
			
			// The session JSON is read from the activity preferences. When it is absent, or the
			// parsed account or its session is null, the method returns without a request or a
			// message.
			String accountJson = mActivity.getPreferences().getString("session",	null);
			if (!TextUtils.isEmpty(accountJson)) {
				Gson gson = new Gson();
				Account account = gson.fromJson(accountJson, Account.class);
				if (account != null) {
					if (account.getSession() != null) {
						showProgressDialog();
						String subgson = DataUtils.genGetMyCompanySubGson(account, ids);
						System.out.println("subgson = " + subgson);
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
										mActivity.showToast("删除历史失败");
									}
								});
								
							}

							@Override
							public void onResponse(Response response) throws IOException {
								if (response.isSuccessful()) {
									String json = response.body().string();
									System.out.println(" json = " + json);

									if (!TextUtils.isEmpty(json)) {
										// Success is detected by the body containing the text true
										// anywhere, not by parsing it.
										if (json.contains("true")) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													hideProgressDialog();
													
													// Posts an OnNewsCountChanagedEvent with -1 on the
													// default EventBus, then clears the list, leaves
													// edit mode and sends a DelNewsEvent through
													// UMengUtils.
													EventBus.getDefault().post(new OnNewsCountChanagedEvent(-1));
													
													mActivity.showToast("删除历史成功");
													mEditModuleListAdapter.clearAndRefreshData();
													cancelDelete();
													
													// umeng event
													UMengUtils.sendEvent(mActivity, new DelNewsEvent());
												}
											});
											return;
										}
									}
								}
								// A non-success status, an empty body, or a body without true all
								// fall through to the same failure toast.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										hideProgressDialog();
										mActivity.showToast("删除历史失败");
									}
								});
							}
						});
					}
				}
			}

		}
	}

	/**
	 * Resets edit mode completely (adapter state and checks, title text, select-all box and
	 * operation bar), so every way out of edit mode leaves the screen in the same state.
	 */
	private void cancelDelete() {
		mEditModuleListAdapter.setEditState(false);
		mEditModuleListAdapter.checkNone();
		setRightTitleText("编辑");
		allSelect.setChecked(false);
		operationLY.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// Back first leaves edit mode when the list has rows; outside edit mode, or with an empty
		// list, it closes the screen.
		if (mEditModuleListAdapter.isEditState()
				&& mEditModuleListAdapter.getCount() > 0) {
			cancelDelete();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public CharSequence getActivityTitle() {
		return "浏览历史";
	}

	/**
	 * These implement HistoryView's dialog methods by mapping onto the BaseActivity progress hint.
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
