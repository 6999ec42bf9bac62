/*
 * Shows one company's products as a paged list and, when opened for the user's own company, lets
 * the user add, edit and delete them. The presenter fetches pages, and its results come back
 * through onResponse or onFailure into onCompanyProductDataFinished, which builds the adapter and
 * footer on the first page and appends later pages. A scroll listener asks for the next page when
 * the list bottom is reached. mCurrentIndex, mIsLoadingData and mCompanyProductItems are shared by
 * the presenter callbacks, the scroll listener, the delete callback and onActivityResult. Add and
 * edit results return through onActivityResult, and deletes go straight to the server from
 * deleteProduct.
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
import com.garvinex.aclient.adapter.company.CompanyProductListAdapter;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.eventbus.OnProductCountChanagedEvent;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.CompanyProductItem;
import com.garvinex.aclient.mvp.presenter.CompanyProductPresenter;
import com.garvinex.aclient.mvp.presenter.impl.CompanyProductPresenterImpl;
import com.garvinex.aclient.mvp.view.CompanyProductView;
import com.garvinex.aclient.umeng.AddProductEvent;
import com.garvinex.aclient.umeng.DelProductEvent;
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
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class CompanyProductActivity extends BaseActivity implements CompanyProductView {

	/**
	 * These ids tell the context menu entries apart in onContextItemSelected; CANCEL has no case
	 * there, so it falls through to the superclass.
	 */
	private final int	 CONTEXTMENU_UPDATE = 2;
	private final int	 CONTEXTMENU_DELETE = 3;
	private final int	 CONTEXTMENU_CANCEL = 4;
	
	/**
	 * Public key under which the add or edit screen returns the CompanyProductItem read in
	 * onActivityResult.
	 */
	public static final String EXTRA_PRODUCT_ITEM = "product_item";
	private static final String EXTRA_COMPANY_ID = "company_id";
	private static final String EXTRA_FROM_MY_COMPANY = "from_my_company";
	
	private long mCompanyId = Constants.DEFAULT_COMPANY_ID;
	/**
	 * onActivityResult uses REQUEST_CODE for an add result and REQUEST_CODE_EDIT for an edit
	 * result.
	 */
	public static final int REQUEST_CODE = 4345;
	public static final int REQUEST_CODE_EDIT = 4346;
	/**
	 * One-based page number passed to doGetProduct; it is incremented before each next-page
	 * request and restored in onFailure if that request fails.
	 */
	private int mCurrentIndex = 1;
	private ListView mListView;
	private CompanyProductPresenter mCompanyProductPresenter;
	private List<CompanyProductItem> mCompanyProductItems;
	private CompanyProductListAdapter mCompanyProductListAdapter;
	private View mFooterView;
	/**
	 * True while a next-page request is in flight, so the scroll listener does not fire a second
	 * request for the same page.
	 */
	private boolean mIsLoadingData = false;
	private boolean mFromMyCompany = false;
	/**
	 * Position chosen from the context menu for editing, kept so onActivityResult can replace the
	 * item at the same index.
	 */
	private int mEditPosition;
	
	/**
	 * Starts the screen for a company; fromMyCompany enables the add button and the edit/delete
	 * context menu.
	 */
	public static void actionCompnyProduct(Activity activity, long companyId, boolean fromMyCompany) {
		Intent intent = new Intent(activity, CompanyProductActivity.class);
		intent.putExtra(EXTRA_COMPANY_ID, companyId);
		intent.putExtra(EXTRA_FROM_MY_COMPANY, fromMyCompany);
		activity.startActivity(intent);
	}
	
	public static void actionCompnyProduct(Activity activity, long companyId) {
		Intent intent = new Intent(activity, CompanyProductActivity.class);
		intent.putExtra(EXTRA_COMPANY_ID, companyId);
		intent.putExtra(EXTRA_FROM_MY_COMPANY, false);
		activity.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_product);
		initView();
		// The extras are read before the presenter is built, because the presenter needs
		// mFromMyCompany and the first fetch needs mCompanyId.
		mCompanyId = getIntent().getLongExtra(EXTRA_COMPANY_ID, Constants.DEFAULT_COMPANY_ID);
		mFromMyCompany = getIntent().getBooleanExtra(EXTRA_FROM_MY_COMPANY, false);
		mCompanyProductPresenter = new CompanyProductPresenterImpl(mActivity, this, mFromMyCompany);
		// Requests page 1; the result arrives in onResponse or onFailure.
		mCompanyProductPresenter.doGetProduct(mCompanyId, mCurrentIndex);
		if (mFromMyCompany) {
			setRightTitleText("新增");
			onRightTitleClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AddCompanyProductActivity.actionAddProductForResult(mActivity, mCompanyId);
				}
			});
			// The long-press menu is registered only in own-company mode, so other users' lists
			// offer no edit or delete.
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
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position matches the index in mCompanyProductItems, because the footer is added
		// after the items and no header is added.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		
		case CONTEXTMENU_UPDATE:
			mEditPosition = info.position;
			AddCompanyProductActivity.actionEditProductForResult(mActivity, mCompanyProductItems.get(info.position),
					mEditPosition);
			return true;
		
		case CONTEXTMENU_DELETE:
			if (NetWorkUtils.isNetworkAvailable(mActivity)) {
				// The network check runs first, so that an offline delete shows a toast instead of
				// starting a request.
				deleteProduct(info.position);
			} else {
				mActivity.showToast(" 当前网络不可用");
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Deletes the item at position on the server, then removes it locally. The request is sent
	 * only when the stored session JSON parses to an Account with a session, and its form field
	 * POST_KEY carries the account plus the item serialized as JSON.
	 */
	private void deleteProduct(final int position) {
		mActivity.showProgressDialoghint();
		final CompanyProductItem item = mCompanyProductItems.get(position);
		String url = "http://api.sample.example/v2/manage?module=product&act=delete&productid=" + item.producid;
		System.out.println("del url = " + url);
		String accountJson = mActivity.getPreferences().getString(Constants.SESSION, null);
		if (!TextUtils.isEmpty(accountJson)) {
			Account account = new Gson().fromJson(accountJson, Account.class);
			if (account != null && account.getSession() != null) {
				String model = new Gson().toJson(item);
				String subgson = DataUtils.genGetMyCompanySubGson(account, model);
				RequestBody body = new FormEncodingBuilder()
				.add(Constants.POST_KEY, subgson)
				.build();
				Request request = new Request.Builder().url(url).post(body).build();
				OkHttpUtils.asyncExecute(request, new com.squareup.okhttp.Callback() {
					
					@Override
					public void onResponse(Response response) throws IOException {
						if (response.isSuccessful()) {
							String json = response.body().string();
							System.out.println(" json = " + json);
							// Success means a successful HTTP status and a body that contains the
							// text "true"; every other response falls through to the failure toast
							// below.
							if (!TextUtils.isEmpty(json) && json.contains("true")) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										mActivity.hideProgressDialogHint();
										// Announces a count change of -1 to EventBus subscribers
										// and sends a DelProductEvent through UMengUtils.
										EventBus.getDefault().post(new OnProductCountChanagedEvent(-1));
										UMengUtils.sendEvent(mActivity, new DelProductEvent());
										mActivity.showToast("删除产品成功");
										// The item is removed by reference, not by the captured
										// position.
										mCompanyProductItems.remove(item);
										// When the last product is gone, the footer and adapter
										// are dropped so the empty view shows, and the status bar
										// is hidden.
										if (mCompanyProductItems.isEmpty()) {
											mListView.removeFooterView(mFooterView);
											mListView.setAdapter(null);
											mListView.setEmptyView(findViewById(android.R.id.empty));
											findViewById(R.id.linear_status).setVisibility(View.GONE);
										} else {
											mCompanyProductListAdapter.notifyDataSetChanged();
										}
									}
								});
								return;
							}
						}
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.hideProgressDialogHint();
								mActivity.showToast("删除产品失败");
							}
						});
					}
					
					@Override
					public void onFailure(Request request, final IOException e) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.hideProgressDialogHint();
								mActivity.showToast("删除产品失败");
								System.out.println("e = " + e.toString());
							}
							
						});
						
					}
				});
			}
		}
	}
	
	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_listview);
		// The footer is inflated here but stays hidden and detached until the first non-empty page
		// arrives.
		mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.layout_listview_footer, null);
		mFooterView.setVisibility(View.GONE);
	}
	
	/**
	 * Advances the page number and sets mIsLoadingData before the request, so onFailure can roll
	 * the page back. For example, a failure while loading page 3 returns mCurrentIndex to 2, and
	 * the next scroll asks for page 3 again.
	 */
	private void loadNextIndexData() {
		mCurrentIndex ++;
		mIsLoadingData = true;
		mCompanyProductPresenter.doGetProduct(mCompanyId, mCurrentIndex);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {
			CompanyProductItem item = (CompanyProductItem) data.getSerializableExtra(EXTRA_PRODUCT_ITEM);
			if (item != null) {
				// The list can still be null if no page ever loaded, for example when the first
				// add happens on an empty list.
				if (mCompanyProductItems == null) {
					 mCompanyProductItems = new LinkedList<CompanyProductItem>();
				}
				if (requestCode == REQUEST_CODE) {
					mActivity.showToast("添加产品成功");
					// A new product goes to the top. The adapter is rebuilt rather than notified,
					// because none may exist yet when the list was empty.
					mCompanyProductItems.add(0, item);
					mCompanyProductListAdapter = new CompanyProductListAdapter(mActivity,
							mCompanyProductItems, mFromMyCompany);
					mListView.setAdapter(mCompanyProductListAdapter);
					EventBus.getDefault().post(new OnProductCountChanagedEvent(1));
					UMengUtils.sendEvent(mActivity, new AddProductEvent());
					findViewById(R.id.linear_status).setVisibility(View.VISIBLE);
				} else if (requestCode == REQUEST_CODE_EDIT){
					System.out.println("item.productname = " + item.productname
							+ " item.summary = " + item.summary);
					mActivity.showToast("修改产品成功");
					// An edited item has its state reset to 0 before it replaces the old entry at
					// mEditPosition.
					item.state = 0;
					mCompanyProductItems.remove(mEditPosition);
					mCompanyProductItems.add(mEditPosition, item);
					mCompanyProductListAdapter.notifyDataSetChanged();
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
	 * Presenter callback for a page request. A failed status or unparsable body yields null items,
	 * which onCompanyProductDataFinished treats as the end of the data.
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
		hideProgressDialog();
		if (mIsLoadingData) {
			mCurrentIndex--;
		}
		mIsLoadingData = false;
		// The superclass handler runs after the paging state is restored.
		super.onFailure(request, e);
	}

	@Override
	public CharSequence getActivityTitle() {
		String title = getString(R.string.tv_activity_company_product);
		if (mFromMyCompany) {
			title =  "产品管理";
		}
		return title;
	}

	private class OnScrollListenerImpl implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Fires when the last row, the footer included, is visible, no request is pending and
			// the list holds at least one full page. For example, with PRE_PAGE_SIZE 10 and 10
			// items loaded, reaching the bottom requests page 2, while 7 items never trigger a
			// request.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& !mIsLoadingData
					&& mCompanyProductListAdapter != null
					&& mCompanyProductListAdapter.getCount() >= Constants.PRE_PAGE_SIZE) {
				loadNextIndexData();
			}
		}
		
	}
	
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Taps on the footer are ignored by checking its view type.
			int type = parent.getAdapter().getItemViewType(position);
	
			if(type != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER){
				CompanyProductItem item = (CompanyProductItem) parent.getAdapter().getItem(position);
				// Opens the image pager over the whole product list, starting at the tapped
				// position.
				ImagePagerActivity.startActivity(mActivity, position,
						mCompanyProductItems.size(), (Serializable)mCompanyProductItems,"产品浏览");
				
			}
		}
		
	}
	
	/**
	 * Listeners are attached only after the first non-empty page, so scrolling an empty list never
	 * requests more pages.
	 */
	private void setListener() {
		mListView.setOnScrollListener(new OnScrollListenerImpl());
		mListView.setOnItemClickListener(new OnItemClickListenerImpl());
	}

	@Override
	public void onCompanyProductDataFinished(final List<CompanyProductItem> items) {
		hideProgressDialog();
		mIsLoadingData = false;
		// The view updates are posted to the UI thread, because this method is reached from the
		// network callback in onResponse.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (items != null && !items.isEmpty()) {
					if (mCompanyProductItems == null) {
						mCompanyProductItems = items;
						mCompanyProductListAdapter = new CompanyProductListAdapter(mActivity,
								items, mFromMyCompany);
						mListView.addFooterView(mFooterView);
						
						mListView.setAdapter(mCompanyProductListAdapter);
						setListener();
						// A first page shorter than a full page means there is no more data. For
						// example, 7 items show the 'loaded' footer text and remove the scroll
						// listener at once.
						if (mCompanyProductListAdapter.getCount() < Constants.PRE_PAGE_SIZE) {
							mFooterView.findViewById(R.id.pb_progress).setVisibility(View.INVISIBLE);
							((TextView)mFooterView.findViewById(R.id.tv_progress_hint)).setText("数据已经加载完毕");
							mActivity.showToast("数据已经加载完毕");
							mListView.setOnScrollListener(null);
						}
					} else {
						mCompanyProductItems.addAll(items);
						mCompanyProductListAdapter.notifyDataSetChanged();
						// A later page ends paging when its size differs from the page size. For
						// example, page 2 returning 4 items stops further requests.
						if (items.size() != Constants.PRE_PAGE_SIZE) {
							mFooterView.findViewById(R.id.pb_progress).setVisibility(View.INVISIBLE);
							((TextView)mFooterView.findViewById(R.id.tv_progress_hint)).setText("数据已经加载完毕");
							mActivity.showToast("数据已经加载完毕");
							mListView.setOnScrollListener(null);
						}
					}
					if (mFromMyCompany) {
						findViewById(R.id.linear_status).setVisibility(View.VISIBLE);
					}
				}else {
					// An empty or null result after data has loaded just marks the end of the
					// list; with no adapter, the list shows its empty view instead.
					if (mCompanyProductListAdapter != null) {
						mFooterView.findViewById(R.id.pb_progress).setVisibility(View.INVISIBLE);
						((TextView)mFooterView.findViewById(R.id.tv_progress_hint)).setText("数据已经加载完毕");
						mActivity.showToast("数据已经加载完毕");
						mListView.setOnScrollListener(null);
						if (mFromMyCompany) {
							findViewById(R.id.linear_status).setVisibility(View.VISIBLE);
						}
					} else {
						mListView.setAdapter(null);
						mListView.setEmptyView(findViewById(android.R.id.empty));
						if (mFromMyCompany) {
							findViewById(R.id.linear_status).setVisibility(View.GONE);
						}
					}
					
				}
			}
		});
		
	}
}
