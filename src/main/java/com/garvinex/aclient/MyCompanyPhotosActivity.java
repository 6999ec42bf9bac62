/*
 * Shows a company's photos as a paged list and, when mFromMyCompany is set, lets the user select
 * photos to delete or open AddCompanyPhotoActivity to add one. onCreate reads the intent in
 * initView, then asks the CompanyPhotoPresenter for the first page. Results come back through
 * onResponse and onCompanyPhotoDataFinished, which append them to the adapter, and the scroll
 * listener asks for the next page using the adapter's item count as the offset. The mIsLoadingData
 * flag is shared by the loader, the scroll listener and the failure path, and stops a second page
 * request from starting while one is pending. Each delete or add changes the shown count, posts an
 * OnPhotoCountChanagedEvent and sets dataChanged, so that leaving the screen returns RESULT_OK.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvinex.aclient.adapter.company.MyCompanyPhotosListAdapter;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.eventbus.OnPhotoCountChanagedEvent;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.CompanyPhotoItem;
import com.garvinex.aclient.mvp.presenter.CompanyPhotoPresenter;
import com.garvinex.aclient.mvp.presenter.impl.CompanyPhotoPresenterImpl;
import com.garvinex.aclient.mvp.view.CompanyPhotoView;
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

public class MyCompanyPhotosActivity extends BaseActivity implements View.OnClickListener,CompanyPhotoView{


	/*** 企业id */
	private long mCompanyId = 0;
	/***来自于我的企业*/
	private boolean mFromMyCompany = false;
	public static final int REQUEST_CODE = 5345;
	public static final int REQUEST_CODE_EDIT=5346;
	private MyCompanyPhotosListAdapter myCompanyPhotosListAdapter;

	/**是否数据发生了改变*/
	private boolean dataChanged = false;

	/**是否正在加载数据*/
	private boolean mIsLoadingData = false;
	public static final int REQUEST=200;
	/**照片的数量*/
	private TextView picturesSize;
	/**
	 * Photo count shown in the header; it starts from the "size" extra and is then only changed
	 * locally by adds and deletes.
	 */
	private int size;
	private TextView operationCacel,operationDelete;
	private CheckBox allSelect;
	private LinearLayout operationLY;
	private ListView lv_listview;

	private long picCateid;
	private static final String EXTRA_COMPANY_ID="companyId";
	private static final String EXTRA_FROM_MY_COMPANY="from_my_company";
	public static final int EDIT=1;
	public static final int ADD=0;
	public static final String EXTRA_PICTURE_ITEM="extra_picture_item";
	private TextView empty;
	private CompanyPhotoPresenter mCompanyPhotoPresenter;
	private Handler handler = new Handler();

	/**
	 * Puts size, picCateid and companyId in a Bundle and the flag as a plain extra. The context is
	 * cast to Activity, so any other Context throws ClassCastException. The result reaches the
	 * caller's onActivityResult under requestCode.
	 */
	public static void actionMyCompnyPhotos(Context context,int size,long picCateid,int requestCode,long companyId,boolean fromMyCompany){
		Intent intent=new Intent(context,MyCompanyPhotosActivity.class);
		Bundle bundle=new Bundle();
		bundle.putInt("size",size);
		bundle.putLong("picCateid",picCateid);
		bundle.putLong(EXTRA_COMPANY_ID,companyId);
		intent.putExtra(EXTRA_FROM_MY_COMPANY,fromMyCompany);
		intent.putExtras(bundle);
		((Activity)context).startActivityForResult(intent,requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_company_photos);
		initView();
		// Created after initView because mFromMyCompany must already be read from the intent.
		// pagefirst is still 0 here, so this loads the first page.
		mCompanyPhotoPresenter=new CompanyPhotoPresenterImpl(this,this,mFromMyCompany);
		mCompanyPhotoPresenter.doGetPhoto(mCompanyId,picCateid,pagefirst);

	}

	private void initView() {
		Intent intent=getIntent();
		size=intent.getIntExtra("size", 0);
		// Defaults to -1 when the caller passed no category.
		picCateid=intent.getLongExtra("picCateid", -1);
		mCompanyId = intent.getLongExtra(EXTRA_COMPANY_ID, 0);
		mFromMyCompany = getIntent().getBooleanExtra(EXTRA_FROM_MY_COMPANY, false);
		picturesSize = (TextView) findViewById(R.id.picturesSize);
		picturesSize.setText("照片(" + size + ")张");
		lv_listview = (ListView)findViewById(R.id.lv_listview);
		myCompanyPhotosListAdapter = new MyCompanyPhotosListAdapter(this);
		lv_listview.setAdapter(myCompanyPhotosListAdapter);
		setListener();
		operationLY=(LinearLayout)findViewById(R.id.operationLY);
		allSelect=(CheckBox)findViewById(R.id.allSelect);
		allSelect.setOnClickListener(this);
		operationCacel=(TextView)findViewById(R.id.operationCacel);
		operationCacel.setOnClickListener(this);
		operationDelete=(TextView)findViewById(R.id.operationDelete);
		operationDelete.setOnClickListener(this);
		empty=(TextView) findViewById(R.id.empty);
		//只有来自我的企业的才能编辑
		if(mFromMyCompany){
			// The first tap on this title only enters edit state; see the tv_right_title case in
			// onClick.
			setRightTitleText("编辑");
			onRightTitleClickListener(this);
		}
	}


	@Override
	public void onCompanyPhotoDataFinished(final List<CompanyPhotoItem> items) {
		hideProgressDialog();
		mIsLoadingData = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (items != null) {
					myCompanyPhotosListAdapter.addPictures(items);
					// A page with fewer than 10 items is treated as the last one, and the scroll
					// listener is removed so no more requests start. For example, 7 returned items
					// end paging. If the adapter is still empty, the empty view is shown, and an
					// owner is put straight into edit state so the next title tap opens the add
					// screen.
					if (items.size() < 10) {

						if (myCompanyPhotosListAdapter.getCount() == 0 ) {
							lv_listview.setOnScrollListener(null);
							empty.setVisibility(View.VISIBLE);
							if(!myCompanyPhotosListAdapter.isEditState()&&mFromMyCompany){
								myCompanyPhotosListAdapter.setEditState(!myCompanyPhotosListAdapter.isEditState());
								setRightTitleText("添加");
								operationLY.setVisibility(View.VISIBLE);
							}
						}else {
							mActivity.showToast("数据已经加载完毕");
							lv_listview.setOnScrollListener(null);
						}
					}
				}
			}
		});

	}
	/**
	 * Offset sent with each page request. It is reset from the adapter count before loading and
	 * after an add.
	 */
	private int pagefirst = 0;
	private final  int PAGESIZE=20;
	private void loadNextIndexData() {
		// The offset is the number of items already loaded. For example, after 20 items the next
		// request starts at 20.
		pagefirst = myCompanyPhotosListAdapter.getCount();
		mIsLoadingData = true;

		mCompanyPhotoPresenter.doGetPhoto(mCompanyId,picCateid,pagefirst);
	}
	@Override
	public void onResponse(Response response)throws IOException{
		List<CompanyPhotoItem> items=null;
		if(response.isSuccessful()){
			String json=response.body().string();
			items=DataUtils.getCompanyPhotoItems(json);
		}
		onCompanyPhotoDataFinished(items);
	}
	@Override
	public void onFailure(Request request, IOException e) {
		hideProgressDialog();
		mIsLoadingData = false;
		super.onFailure(request, e);
	}


	private class OnScrollListenerImpl implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// True when the last visible row is the last item. For example, first 12 plus 8
			// visible equals a total of 20.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				// Needs at least 10 loaded items, so a short first page never starts paging.
				if (!mIsLoadingData && myCompanyPhotosListAdapter != null && myCompanyPhotosListAdapter.getCount() >= 10) {
					loadNextIndexData();
				}
			}
		}
	}

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int type=parent.getAdapter().getItemViewType(position);
			// Rows of view type -2 ignore clicks.
			if(type==-2){
				return ;
			}

		}


	}
	private void setListener(){
		lv_listview.setOnScrollListener(new OnScrollListenerImpl());
		lv_listview.setOnItemClickListener(new OnItemClickListenerImpl());

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.operationDelete:{
			//删除
			delete();
			break;
		}
		case R.id.allSelect:{
			// The CheckBox has already toggled by the time onClick runs, so isChecked gives the
			// new state.
			if(allSelect.isChecked()){
				myCompanyPhotosListAdapter.checkAll();
			}else {
				myCompanyPhotosListAdapter.checkNone();
			}
			break;
		}
		case R.id.operationCacel:{
			//取消删除
			cancelDelete();
			break;
		}
		case R.id.tv_right_title:{
			// The title works in two steps: the first tap shows the delete bar and relabels the
			// title "添加", and a tap in edit state opens the add screen for a result.
			if (!myCompanyPhotosListAdapter.isEditState()) {
				myCompanyPhotosListAdapter.setEditState(!myCompanyPhotosListAdapter.isEditState());
				setRightTitleText("添加");
				operationLY.setVisibility(View.VISIBLE);
			}else {
				AddCompanyPhotoActivity.actionAddPhotoForResult(this,picCateid);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// In edit state with photos, back only leaves edit state. With an empty list, where edit
		// state was entered automatically, back closes the screen.
		if(myCompanyPhotosListAdapter.isEditState()&&myCompanyPhotosListAdapter.getCount()>0){
			cancelDelete();
		}else {
			if(dataChanged){
				// Set only after a successful add, edit or delete, so the caller knows to refresh.
				setResult(RESULT_OK);
			}
			super.onBackPressed();
		}


	}

	/**
	 * Resets the selection, the select-all box and the title. It runs after every successful add,
	 * edit or delete.
	 */
	private void cancelDelete() {
		myCompanyPhotosListAdapter.setEditState(false);
		myCompanyPhotosListAdapter.checkNone();
		setRightTitleText("编辑");
		allSelect.setChecked(false);
		operationLY.setVisibility(View.GONE);
	}

	private void delete() {

		// An empty id string means no photo is checked.
		String ids = myCompanyPhotosListAdapter.getSelectIds();
		if(TextUtils.isEmpty(ids)){
			showToast("无内容选中");
		}else {
			// Read now because the selection is cleared on success; the count is used to lower
			// size.
			final int deleteSize = myCompanyPhotosListAdapter.getCheckedPositions().size();
			String url="https://api.photos.example/v3/photo?act=delete&ids="+ids;
			System.out.println("del url = " + url);
			// The request needs the account saved as JSON under "session". Without it, or without
			// a session in it, nothing is sent and no message is shown.
			String accountJson = mActivity.getPreferences().getString("session", null);
			if(!TextUtils.isEmpty(accountJson)){
				Account account = new Gson().fromJson(accountJson, Account.class);
				if(account!=null&&account.getSession()!=null){
					showProgressDialog();
					String subgson = DataUtils.genGetMyCompanySubGson(account,"");
					System.out.println("subgson = " + subgson);
					RequestBody body = new FormEncodingBuilder()
							.add("subgson", subgson)
							.build();
					Request request = new Request.Builder()
							.url(url)
							.post(body)
							.build();
					Callback callback = new Callback() {
						@Override
						public void onFailure(Request request, IOException e) {
							System.out.println("e = " + e.toString());
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideProgressDialog();
									mActivity.showToast("删除图片失败");
								}
							});
						}

						@Override
						public void onResponse(Response response) throws IOException {
							// Success needs an HTTP success and a non-empty body that contains
							// "true". Any other outcome falls through to onFailure below.
							if (response.isSuccessful()) {
								final String json = response.body().string();
								System.out.println(" json = " + json);
								if(!TextUtils.isEmpty(json)){
									if (json.contains("true")) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// Runs on the UI thread. For example, size 12 with 3
												// deleted shows 9, and the event carries -3.
												size=size-deleteSize;
												picturesSize.setText("照片(" + size + ")张");
												hideProgressDialog();
												EventBus.getDefault().post(new OnPhotoCountChanagedEvent(-deleteSize));
												dataChanged=true;
												mActivity.showToast("删除图片成功");
												// The adapter refreshes before cancelDelete leaves
												// edit state. The empty view appears if no pictures
												// remain.
												myCompanyPhotosListAdapter.clearAndRefreshData();
												cancelDelete();
												UMengUtils.sendEvent(mActivity,new DelNewsEvent());
												if(myCompanyPhotosListAdapter.getJsonPictures().isEmpty()){
													empty.setVisibility(View.VISIBLE);
												}
											}
										});
										return;
									}
								}
							}
							// Reuses this callback's onFailure, so the dialog is hidden and the
							// failure toast is shown.
							onFailure(response.request(), new IOException("删除图片失败"));
						}
					};
					OkHttpUtils.asyncExecute(request, callback);
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (data != null) {
				// Both the add and the edit results carry the item under "photo_item"; a missing
				// item is ignored.
				CompanyPhotoItem item = (CompanyPhotoItem) data.getSerializableExtra("photo_item");
				if (item != null) {
					if (requestCode == AddCompanyPhotoActivity.REQUEST_CODE) {
						mActivity.showToast("添加图片成功");
						// A new photo goes to the top of the list. pagefirst is then set to the
						// list size so that the next page offset counts it.
						myCompanyPhotosListAdapter.getJsonPictures().add(0, item);
						myCompanyPhotosListAdapter.reSetFourPictures();
						dataChanged=true;
						cancelDelete();
						size++;
						picturesSize.setText("照片(" + size + ")张");
						pagefirst=myCompanyPhotosListAdapter.getJsonPictures().size();
						empty.setVisibility(View.GONE);
						EventBus.getDefault().post(new OnPhotoCountChanagedEvent(1));
						UMengUtils.sendEvent(mActivity,new AddProductEvent());

					}else if (requestCode == AddCompanyPhotoActivity.REQUEST_CODE_EDIT) {
						mActivity.showToast("修改图片成功");
						// The edited item is marked ADD and put at the returned "position", which
						// defaults to 0. The count and the event are left unchanged.
						item.state=ADD;
						empty.setVisibility(View.GONE);
						int position = data.getIntExtra("position",0);
						myCompanyPhotosListAdapter.getJsonPictures().add(position,item);
						myCompanyPhotosListAdapter.reSetFourPictures();
						dataChanged=true;
						cancelDelete();
					}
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

	@Override
	public CharSequence getActivityTitle() {
		return "企业相册";
	}

}
