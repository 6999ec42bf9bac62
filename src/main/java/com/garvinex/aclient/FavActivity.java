/*
 * Lists the signed-in account's saved companies with offset-based paging and lets the user select
 * and remove them. onCreate closes the screen when Application has no account. Otherwise
 * FavPresenterImpl fetches from offset 0, and onResponse or onFailure append rows to
 * EditModuleListAdapter on the UI thread. The right title toggles an edit mode that shows the
 * operation bar. delete posts the selected ids with the stored session and, on success, clears the
 * adapter and leaves edit mode. mIsLoadingData keeps the scroll listener from sending overlapping
 * page requests.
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
import com.garvinex.aclient.mvp.presenter.FavPresenter;
import com.garvinex.aclient.mvp.presenter.impl.FavPresenterImpl;
import com.garvinex.aclient.mvp.view.FavView;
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

/**      
 * 类说明: 收藏列表界面       
 */
public class FavActivity extends BaseActivity implements View.OnClickListener,FavView {
	/**
	 * Taken from Application at start, where only its presence is checked; delete reads the
	 * session from preferences instead.
	 */
	private Account mAccount;
	/**
	 * This is a row offset, not a page number. It starts at 0, and later requests pass the row
	 * count; with 10 rows loaded, the next request sends 10.
	 */
	private int pagefirst = 0;
	private ListView lv_listview;
	private LinearLayout operationLY;
	private CheckBox allSelect;
	private TextView operationCacel,operationDelete;
	/**
	 * Holds the rows plus the edit state and selection that getSelectIds reads. It is created
	 * empty before the first request, so the scroll listener can read its count.
	 */
	private EditModuleListAdapter mEditModuleListAdapter;
	private FavPresenter mFavPresenterImpl;
	/**
	 * Set before each next-page request and cleared on both result paths, so the bottom-of-list
	 * check fires once per request.
	 */
	private boolean mIsLoadingData = false;
	private Handler handler = new Handler();
	public static void actionFav(Activity activity) {
		Intent intent = new Intent(activity, FavActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_company_list);
	
		mAccount = Application.getAccount();
		// The else branch is needed because finish() does not stop onCreate; without it the list
		// would be built and a request sent with no account.
		if(mAccount==null){
			showToast("尚未登录");
			finish();
		}else{
			initView();
			mFavPresenterImpl = new FavPresenterImpl(mActivity, this);
			mFavPresenterImpl.doGetFav(pagefirst);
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
		operationCacel= (TextView) findViewById(R.id.operationCacel);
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
			// Same bottom test as the cooperation list: last row visible, nothing pending, and at
			// least 10 rows loaded.
			if ((firstVisibleItem + visibleItemCount == totalItemCount)
					&& !mIsLoadingData
					&& mEditModuleListAdapter!= null
					&& mEditModuleListAdapter.getCount() >= 10) {
				loadNextIndexData();
			}
		}

	}
	private void loadNextIndexData() {
		// Example: after 20 rows are loaded, the request is sent with 20.
		pagefirst = mEditModuleListAdapter.getCount();
		mIsLoadingData = true;
		mFavPresenterImpl.doGetFav(pagefirst);
	}
	@Override
	public void onResponse(Response response) throws IOException {
		// Left null for a non-2xx status, so onFavDataFinished shows the failure toast.
		List<CompanyItem> companyItems = null;
		if (response.isSuccessful()) {
			String json = response.body().string();
			System.out.println("json = " + json);
			companyItems = DataUtils.getCompanyItems(json);
		}
		onFavDataFinished(companyItems);
	}

	@Override
	public void onFailure(Request request, IOException e) {
		// Clearing the flag lets a later scroll retry the same offset before the base handling
		// runs.
		mIsLoadingData = false;
		super.onFailure(request, e);
	}

	@Override
	public void onFavDataFinished(final List<CompanyItem> companyItems) {
		hideProgressDialog();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mIsLoadingData = false;
				// An empty but non-null list is still added and, being under 10, stops paging.
				// Null means the request failed, and paging stays active.
				if(companyItems!=null){
					mEditModuleListAdapter.addModules(companyItems);
					if(companyItems.size() <10){
						mActivity.showToast("数据已经加载完毕");
						lv_listview.setOnScrollListener(null);
					}
				}else{//加载失败
					mActivity.showToast("加载失败");
				}
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.operationDelete:
			delete();

			break;
		case R.id.allSelect:
			// The checkbox has already toggled when the click arrives, so its new state picks
			// check-all or check-none.
			if(allSelect.isChecked()){
				mEditModuleListAdapter.checkAll();
			}else{
				mEditModuleListAdapter.checkNone();
			}
			break;
		case R.id.operationCacel:
			cancelDelete();

			break;
		case R.id.tv_right_title:
			//编辑  or 取消
			if(!mEditModuleListAdapter.isEditState()){
				//进入编辑状态
				mEditModuleListAdapter.setEditState(!mEditModuleListAdapter.isEditState());
				setRightTitleText("取消");
				operationLY.setVisibility(View.VISIBLE);
			}else{
				cancelDelete();
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * 删除收藏的内容
	 */
	private void delete() {

		String ids= mEditModuleListAdapter.getSelectIds();
		// An empty or null id string means nothing is selected, so no request is sent.
		if(TextUtils.isEmpty(ids)){
			showToast( "无内容选中");
		}else{
			//内容已经被选中
			String url = "https://api.directory-service.example/v3/collecbrowse";
			url+="?act=del_my_collect&userType=1";
			System.out.println("del url = "+url);
			// The session comes from the saved account JSON. If either is missing, the method
			// returns with no dialog or toast.
			String accountJson = mActivity.getPreferences().getString("session", null);
			if(!TextUtils.isEmpty(accountJson)){
				Account account = new Gson().fromJson(accountJson, Account.class);
				if(account!=null&&account.getSession()!=null){
					showProgressDialog();
					// The account and the selected ids are packed into one subgson form field for
					// the POST.
					String subgson = DataUtils.genGetMyCompanySubGson(account,ids);
					System.out.println("subgson = " + subgson);
					RequestBody body = new FormEncodingBuilder().add(
							"subgson", subgson).build();
					Request request = new Request.Builder().url(url).post(body)
							.build();
					OkHttpUtils.asyncExecute(request, new Callback() {
						
						@Override
						public void onResponse(Response response) throws IOException {
							 if (response.isSuccessful()) {
								 String json = response.body().string();
								 System.out.println(" json = "+json);
								 if(!TextUtils.isEmpty(json)){
									// Success needs a 2xx status, a non-empty body and the text
									// true anywhere in it; every other outcome falls through to
									// the failure toast below.
									if(json.contains("true")){
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												hideProgressDialog();
												// Posts -1 once per successful delete, regardless of
												// how many rows were selected.
												EventBus.getDefault().post(new OnNewsCountChanagedEvent(-1));

												mActivity.showToast("删除收藏成功");
												// The adapter is emptied, and cancelDelete then
												// leaves edit mode and drops the selection.
												mEditModuleListAdapter.clearAndRefreshData();
												cancelDelete();
			 	       								//给友盟发送删除收藏事件
		 	       									UMengUtils.sendEvent(mActivity, new DelNewsEvent());
											}
										});
										// Returning here skips the failure runnable that follows.
										return;
									}
								 }
							}
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									hideProgressDialog();
									mActivity.showToast("删除收藏失败");
								}
							});
						}
						
						@Override
						public void onFailure(Request request, IOException e) {
							   System.out.println("e = " + e.toString());
							   runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									hideProgressDialog();
									mActivity.showToast("删除收藏失败");
								}
							   });	
						}
					});
				}
			}
		}
	}

	/**
	 * 取消删除
	 */
	private void cancelDelete() {
		// Resets everything edit mode touches, so entering it again starts with nothing checked
		// and the all-select box cleared.
		mEditModuleListAdapter.setEditState(false);
		mEditModuleListAdapter.checkNone();
		setRightTitleText("编辑");
		allSelect.setChecked(false);
		operationLY.setVisibility(View.GONE);
	}
	@Override
	public void onBackPressed() {
		// Back first leaves edit mode when rows exist; with an empty list it closes the screen
		// even in edit mode.
		if(mEditModuleListAdapter.isEditState()&&mEditModuleListAdapter.getCount()>0){
			cancelDelete();
		}else{
			super.onBackPressed();
		}
	}
	@Override
	public CharSequence getActivityTitle() {
		return "收藏列表";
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
