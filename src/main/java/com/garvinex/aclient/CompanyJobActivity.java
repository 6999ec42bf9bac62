/*
 * Shows a paged list of one company's news items. When opened for the user's own company, it also
 * lets the user add, edit and delete entries. onCreate reads the company id and the own-company
 * flag, then asks the presenter for page 1. Results come back through onResponse into
 * onCompanyNewsDataFinished, which builds the adapter on the first non-empty page and appends
 * later pages. Scrolling to the bottom calls loadNextIndexData to fetch the next page. Add and
 * edit results arrive in onActivityResult, while deletes post to the server directly; both paths
 * change mCompanyNewsItems in place and post a count-change event on the event bus.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class CompanyJobActivity extends BaseActivity implements CompanyNewsView {

	/**
	 * These keys are private, so the two actionCompnyJob methods are the only way to fill the
	 * extras that onCreate reads.
	 */
	private static final String EXTRA_COMPANY_ID = "company_id";
	private static final String EXTRA_FROM_MY_COMPANY = "from_my_company";

	/**
	 * onActivityResult reads the returned item as a serializable CompanyNewsItem under this key.
	 * It uses REQUEST_CODE to tell an add apart from an edit (REQUEST_CODE_EDIT).
	 */
	public static final String EXTRA_JOB_ITEM = "job_item";
	public static final int REQUEST_CODE = 4345;
	public static final int REQUEST_CODE_EDIT = 4346;

	private ListView mListView;
	private View mFooterView;
	/**
	 * Stays null until a non-empty page or an added item arrives. The adapter, the context-menu
	 * positions and deleteNews all index into this one list.
	 */
	private List<CompanyNewsItem> mCompanyNewsItems;
	private CompanyNewsListAdapter mCompanyNewsListAdapter;
	private CompanyNewsPresenter mCompanyNewsPresenter;

	/**
	 * The menu ids are 2, 3 and 4. Cancel has no case in onContextItemSelected, so it falls
	 * through to the superclass.
	 */
	private final int CONTEXTMENU_UPDATE = 2;
	private final int CONTEXTMENU_DELETE = CONTEXTMENU_UPDATE + 1;
	private final int CONTEXTMENU_CANCEL = CONTEXTMENU_DELETE + 1;

	private long mCompanyId = Constants.DEFAULT_COMPANY_ID;

	/**
	 * Page numbers start at 1. The value is raised before each next-page request and lowered again
	 * if that request fails.
	 */
	private int mCurrentIndex = 1;

	/**
	 * This is true only while a next-page request is in flight. It stops onScroll from sending a
	 * second request and tells onFailure to roll back mCurrentIndex.
	 */
	private boolean mIsLoadingData = false;

	private boolean mFromMyCompany = false;

	/**
	 * Passing true for fromMyCompany turns on the add button and the long-press edit/delete menu.
	 */
	public static void actionCompnyJob(Activity activity, long companyId,
			boolean fromMyCompany) {
		Intent intent = new Intent(activity, CompanyJobActivity.class);
		intent.putExtra(EXTRA_COMPANY_ID, companyId);
		intent.putExtra(EXTRA_FROM_MY_COMPANY, fromMyCompany);
		activity.startActivity(intent);
	}

	public static void actionCompnyJob(Activity activity, long companyId) {
		Intent intent = new Intent(activity, CompanyJobActivity.class);
		intent.putExtra(EXTRA_COMPANY_ID, companyId);
		intent.putExtra(EXTRA_FROM_MY_COMPANY, false);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_job);
		initView();
		mCompanyId = getIntent().getLongExtra(EXTRA_COMPANY_ID, Constants.DEFAULT_COMPANY_ID);
		mFromMyCompany = getIntent().getBooleanExtra(EXTRA_FROM_MY_COMPANY,
				false);
		// The presenter is built after the flag is read, because the flag is passed into its
		// constructor.
		mCompanyNewsPresenter = new CompanyNewsPresenterImpl(mActivity, this,
				mFromMyCompany);
		mCompanyNewsPresenter.doGetNews(mCompanyId, mCurrentIndex);
		// Clearing the adapter and setting the empty view shows the placeholder until the first
		// page arrives.
		mListView.setAdapter(null);
		mListView.setEmptyView(findViewById(android.R.id.empty));

		if (mFromMyCompany) {
			setRightTitleText("新增");
			onRightTitleClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AddCompanyNewsActivity.actionAddNewsForResult(mActivity,
							mCompanyId);
				}
			});

			// The long-press menu is only registered in own-company mode; its choices are handled
			// in onContextItemSelected.
			mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu conMenu, View view,
						ContextMenu.ContextMenuInfo info) {
					conMenu.setHeaderTitle("功能选择");
					conMenu.add(0, CONTEXTMENU_UPDATE, 0, "修改");
					conMenu.add(0, CONTEXTMENU_DELETE, 0, "删除");
					conMenu.add(0, CONTEXTMENU_CANCEL, 0, "取消");
				}
			});
		}
	}

	/**
	 * Remembers which list row is being edited between launching the editor and receiving its
	 * result in onActivityResult.
	 */
	private int mEditPosition = 0;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		case CONTEXTMENU_UPDATE:
			// menuInfo.position is used directly as an index into mCompanyNewsItems; the footer
			// comes after the items, so item rows keep their own indices.
			mEditPosition = menuInfo.position;
			AddCompanyNewsActivity.actionEditNewsForResult(mActivity,
					mCompanyNewsItems.get(menuInfo.position));
			result = true;
			break;
		case CONTEXTMENU_DELETE:
			if (NetWorkUtils.isNetworkAvailable(mActivity)) {
				// The progress dialog shown here is hidden by the delete request's callbacks.
				showProgressDialog();
				deleteNews(menuInfo.position);
			} else {
				mActivity.showToast(" 当前网络不可用");
			}
			result = true;
			break;

		default:
			result = super.onContextItemSelected(item);
			break;
		}

		return result;
	}

	/**
	 * Deletion needs a session JSON saved in preferences. The request body is a single "subgson"
	 * form field built from the account and the item's JSON. If there is no usable session, no
	 * request is sent.
	 */
	private void deleteNews(int position) {
		final CompanyNewsItem item = mCompanyNewsItems.get(position);
		final String url = "https://api.jobs.example/v2/manage?module=news&act=delete&articleid="
				+ item.articleid;
		System.out.println("del url = " + url);
		String sessionJson = mActivity.getPreferences().getString("session",
				null);
		if (!TextUtils.isEmpty(sessionJson)) {
			final Account account = new Gson().fromJson(sessionJson,
					Account.class);
			if (account != null && null != account.getSession()) {
				String model = new Gson().toJson(item);
				final String subgson = DataUtils.genGetMyCompanySubGson(
						account, model);

				System.out.println("subgson = " + subgson);
				RequestBody requestBody = new FormEncodingBuilder().add(
						"subgson", subgson).build();
				Request request = new Request.Builder().url(url)
						.post(requestBody).build();
				// The callbacks run off the UI thread, so every view change is wrapped in
				// runOnUiThread.
				OkHttpUtils.asyncExecute(request, new com.squareup.okhttp.Callback() {

					@Override
					public void onFailure(Request request, IOException e) {
						System.out.println("e = " + e.toString());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideProgressDialog();
								mActivity.showToast("删除招聘失败");
							}
						});

					}

					@Override
					public void onResponse(Response response)
							throws IOException {
						if (response.isSuccessful()) {
							final String json = response.body().string();
							System.out.println(" json = " + json);
							// The server reply counts as success only if the body is non-empty and
							// contains the text "true".
							if (!TextUtils.isEmpty(json) && json.contains("true")) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										hideProgressDialog();
										EventBus.getDefault().post(
												new OnNewsCountChanagedEvent(
														-1));
										mActivity.showToast("删除招聘成功");

										UMengUtils.sendEvent(mActivity,
												new DelNewsEvent());

										// The captured item object is removed rather than the
										// position, so the removal matches the entry that was
										// chosen.
										mCompanyNewsItems.remove(item);
										// When the last entry is deleted, the footer and adapter
										// are dropped so that the empty view appears again.
										if (mCompanyNewsItems.isEmpty()) {
											mListView
													.removeFooterView(mFooterView);
											mListView.setAdapter(null);
											mListView
													.setEmptyView(findViewById(android.R.id.empty));
										} else {
											mCompanyNewsListAdapter
													.notifyDataSetChanged();
										}
									}
								});
								// This return skips the shared failure toast below. A non-2xx
								// reply, or a body without "true", falls through to that toast.
								return;
							}
						}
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
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (data != null) {
				CompanyNewsItem newNewsItem = (CompanyNewsItem) data.getSerializableExtra(EXTRA_JOB_ITEM);
				if (newNewsItem != null) {
					// The list is still null if the first page came back empty.
					if (mCompanyNewsItems == null) {
						mCompanyNewsItems = new LinkedList<CompanyNewsItem>();
					}

					if (requestCode == REQUEST_CODE) {
						mActivity.showToast("新增招聘成功");
						// A new item goes to the top. The adapter is rebuilt because none may
						// exist yet after an empty first page.
						mCompanyNewsItems.add(0, newNewsItem);
						mCompanyNewsListAdapter = new CompanyNewsListAdapter(
								mActivity, mCompanyNewsItems, mFromMyCompany);
						mListView.setAdapter(mCompanyNewsListAdapter);
						EventBus.getDefault().post(new OnNewsCountChanagedEvent(1));

						UMengUtils.sendEvent(mActivity, new AddNewsEvent());
					} else if (requestCode == REQUEST_CODE_EDIT) {
						// An edit replaces the entry in place at the remembered row. This path is
						// only reachable from an existing row, so the adapter already exists.
						mCompanyNewsItems.remove(mEditPosition);
						mCompanyNewsItems.add(mEditPosition, newNewsItem);
						mCompanyNewsListAdapter.notifyDataSetChanged();
						mActivity.showToast("修改招聘成功");
					}

				}
			}
		}
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_listview);
		// The footer is inflated once and reused; it is only attached when the first page arrives.
		mFooterView = LayoutInflater.from(mActivity).inflate(
				R.layout.layout_listview_footer, null);
		mFooterView.setVisibility(View.GONE);
	}

	/**
	 * Requests the next page of company news.
	 */
	private void loadNextIndexData() {
		mCurrentIndex++;
		mIsLoadingData = true;
		mCompanyNewsPresenter.doGetNews(mCompanyId, mCurrentIndex);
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
		List<CompanyNewsItem> companyNewsItems = null;
		if (response.isSuccessful()) {
			String json = response.body().string();
			companyNewsItems = DataUtils.getCompanyNewsItems(json);
		}
		onCompanyNewsDataFinished(companyNewsItems);
	}

	@Override
	public void onFailure(Request request, IOException e) {
		hideProgressDialog();
		// Example: a request for page 3 fails, so the index drops back to 2 and the next scroll to
		// the bottom asks for page 3 again. A failed first load does not set the flag, so the
		// index stays at 1.
		if (mIsLoadingData) {
			mCurrentIndex--;
		}
		mIsLoadingData = false;
		super.onFailure(request, e);
	}

	@Override
	public CharSequence getActivityTitle() {
		return getString(R.string.tv_activity_company_job);
	}

	private void setListener() {
		// These listeners are attached only once the first page arrives, so an empty list never
		// pages.
		mListView.setOnScrollListener(new OnScrollListenerImpl());
		mListView.setOnItemClickListener(new OnItemClickListenerImpl());
	}

	@Override
	public void onCompanyNewsDataFinished(final List<CompanyNewsItem> items) {
		hideProgressDialog();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mIsLoadingData = false;
				if (null != items && !items.isEmpty()) {
					if (mCompanyNewsItems == null) {
						// The adapter wraps this same list object, so the later addAll calls are
						// visible to it after notifyDataSetChanged.
						mCompanyNewsItems = items;
						mCompanyNewsListAdapter = new CompanyNewsListAdapter(
								mActivity, items, mFromMyCompany);
						// The footer is added before setAdapter, which older ListView versions
						// require.
						mListView.addFooterView(mFooterView);
						mListView.setAdapter(mCompanyNewsListAdapter);
						setListener();

						// A short first page means there are no more pages. For example, 7 items
						// against a page size of 10 marks the footer as done and removes the
						// scroll listener.
						if (mCompanyNewsListAdapter.getCount() < Constants.PRE_PAGE_SIZE) {
							mFooterView.findViewById(R.id.pb_progress)
									.setVisibility(View.INVISIBLE);
							((TextView) mFooterView
									.findViewById(R.id.tv_progress_hint))
									.setText("数据已经加载完毕");
							mActivity.showToast("数据已经加载完毕");
							mListView.setOnScrollListener(null);
						}
					} else {
						mCompanyNewsItems.addAll(items);
						mCompanyNewsListAdapter.notifyDataSetChanged();

						// Any later page whose size differs from the page size ends paging.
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

					if (mFromMyCompany) {
						findViewById(R.id.linear_status)
								.setVisibility(View.VISIBLE);
					}

				} else {

					// An empty page that arrives after data already exists marks the end of
					// paging. Having no adapter at all means there is nothing to show, so the
					// empty view appears and the status bar is hidden.
					if (null != mCompanyNewsListAdapter) {
						mFooterView.findViewById(R.id.pb_progress)
								.setVisibility(View.INVISIBLE);
						((TextView) mFooterView
								.findViewById(R.id.tv_progress_hint))
								.setText("数据已经加载完毕");
						mActivity.showToast("数据已经加载完毕");
						mListView.setOnScrollListener(null);
						if (mFromMyCompany) {
							findViewById(R.id.linear_status).setVisibility(
									View.VISIBLE);
						}
					} else {
						mListView.setAdapter(null);
						mListView.setEmptyView(findViewById(android.R.id.empty));
						if (mFromMyCompany) {
							findViewById(R.id.linear_status).setVisibility(
									View.GONE);
						}
					}
				}
			}
		});
	}

	private class OnScrollListenerImpl implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The bottom is reached when the first visible row plus the visible count equals the
			// total row count, and that total includes the footer.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (mIsLoadingData) {
					// 正在加载数据
				} else {
					// 加载数据
					if (null != mCompanyNewsListAdapter
							&& mCompanyNewsListAdapter.getCount() >= Constants.PRE_PAGE_SIZE) {
						loadNextIndexData();
					}
				}
			}
		}
	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Footer rows are skipped so that only news items open the detail screen.
			if (parent.getAdapter().getItemViewType(position) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
				CompanyNewsItem item = (CompanyNewsItem) parent.getAdapter()
						.getItem(position);

				CompanyNewsDetailActivity.actionNews(mActivity, item);
			}

		}

	}
}
