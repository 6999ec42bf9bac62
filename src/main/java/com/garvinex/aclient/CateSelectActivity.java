/*
 * Lets the user pick an industry category and returns it to the caller as a "cate_item" extra with
 * RESULT_OK. The screen is started through actionCateSelectFroResult with a module, whose listCate
 * fills the list, and an optional current category. With no current category the list is shown at
 * once. Otherwise an HTTP request fetches the category's detail to build a "go back" entry for its
 * parent, and the list is filled only in the response callback. Choosing a row or tapping the
 * go-back text both finish the activity with the chosen item.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.base.BaseAdapter;
import com.garvinex.aclient.mvp.model.ChildCateDetailItem;
import com.garvinex.aclient.mvp.model.ModuleCateItem;
import com.garvinex.aclient.mvp.model.ModuleItem;
import com.garvinex.aclient.util.GsonUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class CateSelectActivity extends BaseActivity {

	public final static String EXTRA_MODULE_ITEM = "module_item";
	public final static String EXTRA_MODULE_CATE_ITEM = "module_cate_item";
	private View mFooterView;
	private LinearLayout mLinearContainer;
	private TextView mTvCurrentCate, mTvGoBackCate;
	private ModuleItem mModuleItem;
	private ModuleCateItem mCurrentCateItem;
	/**
	 * Starts as an empty item; onResponse either fills it with the parent's id and name or sets it
	 * to null when there is no parent.
	 */
	private ModuleCateItem mGoBackCateItem = new ModuleCateItem();
	private ListView mListView;

	/**
	 * The module item must carry a non-null listCate, because onCreate and onResponse hand it
	 * straight to the list adapter.
	 */
	public static void actionCateSelectFroResult(Activity activity,
			ModuleItem moduleItem, ModuleCateItem moduleCateItem) {
		Intent intent = new Intent(activity, CateSelectActivity.class);
		intent.putExtra(EXTRA_MODULE_ITEM, moduleItem);
		intent.putExtra(EXTRA_MODULE_CATE_ITEM, moduleCateItem);
		activity.startActivityForResult(intent, SearchResultActivity.REQUEST_CATE_CODE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cate_select);

		initView();

		mModuleItem = (ModuleItem) getIntent().getSerializableExtra(EXTRA_MODULE_ITEM);

		mCurrentCateItem = (ModuleCateItem) getIntent().getSerializableExtra(EXTRA_MODULE_CATE_ITEM);

		// A null current category means the top level, so there is no parent to go back to and the
		// list is filled immediately without a request.
		if (mCurrentCateItem == null) {
			mTvCurrentCate.setText("当前行业：所有行业");
			mTvGoBackCate.setVisibility(View.GONE);
			mLinearContainer.setVisibility(View.VISIBLE);
			mListView.setAdapter(new CateListPopupAdapter(mActivity,
					mModuleItem.listCate));
		} else {
			mTvCurrentCate.setText("当前行业：" + mCurrentCateItem.catename);
			String url = "http://api.directory.example/v2/cate.action?act=getmodel&id="
					+ mCurrentCateItem.cateid;
			System.out.println("url = " + url);
			Request request = new Request.Builder().url(url).build();
			// This activity itself is the OkHttp callback, so onFailure or onResponse below
			// receives the result; the progress dialog is shown after the request is queued and
			// hidden in either callback.
			OkHttpUtils.asyncExecute(request, this);
			showProgressDialoghint();
		}
		setListener();
	}

	@Override
	public void onFailure(Request request, IOException e) {
		hideProgressDialogHint();
	}

	@Override
	public void onResponse(Response response) throws IOException {
		hideProgressDialogHint();
		if (response.isSuccessful()) {
			final String json = response.body().string();
			System.out.println("json = " + json);
			if (!TextUtils.isEmpty(json)) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ChildCateDetailItem childCateDetailItem = GsonUtils
								.jsonToClass(json, ChildCateDetailItem.class);
						// A parentid of 0 means there is no parent, so the go-back result becomes
						// null and the heading reverts to all industries.
						if (childCateDetailItem.parentid == 0) {
							mGoBackCateItem = null;
							mTvCurrentCate.setText("当前行业：所有行业");
						} else {
							// Drops the "未分类 " prefix and then the current category's own name
							// from the parent path. For example, "未分类 Food Drinks" with current
							// name "Drinks" becomes "Food " (the trailing space stays).
							String catename = childCateDetailItem.parentnames
									.replace("未分类 ", "");
							System.out.println("catename = " + catename);
							if (!TextUtils.isEmpty(catename)
									&& catename.contains(mCurrentCateItem.catename)) {
								catename = catename.replace(
										mCurrentCateItem.catename, "");
							}
							mTvGoBackCate.setVisibility(View.VISIBLE);
							mGoBackCateItem.cateid = childCateDetailItem.parentid;
							// The top category as parent is labelled "所有行业" instead of the derived name.
							mGoBackCateItem.catename = ChildCateDetailItem.TOP_CATE_ID == childCateDetailItem.parentid ? "所有行业"
									: catename;
						}
						// The list is shown and filled in both branches, always from the module's
						// own listCate rather than from the fetched detail.
						mLinearContainer.setVisibility(View.VISIBLE);
						mListView.setAdapter(new CateListPopupAdapter(
								mActivity, mModuleItem.listCate));
					}
				});

			}
		}
	}

	/**
	 * Both listeners return their item under the literal key "cate_item", not under either EXTRA_
	 * constant, so the caller must read that key.
	 */
	private void setListener() {
		mListView
				.setOnItemClickListener(new CateSelectActivity.OnItemClickListenerImpl());
		mTvGoBackCate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// If the response reported parentid 0, this extra carries null.
				intent.putExtra("cate_item", mGoBackCateItem);
				setResult(Activity.RESULT_OK, intent);
				mActivity.finish();
			}
		});
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_listview);
		mFooterView = LayoutInflater.from(mActivity).inflate(
				R.layout.layout_listview_footer, null);
		mTvCurrentCate = (TextView) findViewById(R.id.tv_current_cate);
		mLinearContainer = (LinearLayout) findViewById(R.id.linear_container);
		mTvGoBackCate = (TextView) findViewById(R.id.tv_goback_cate);
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public CharSequence getActivityTitle() {
		return getString(R.string.tv_activity_cate_select);
	}

	/**
	 * Each row shows the category name and its count as text, and forces the row selector
	 * background and a visible icon.
	 */
	public class CateListPopupAdapter extends BaseAdapter<ModuleCateItem> {

		public CateListPopupAdapter(Activity activity,
				List<ModuleCateItem> data) {
			super(activity, R.layout.list_cate_popup_item, data);
		}

		@Override
		public void bindDataToView(View convertView, ModuleCateItem cateItem) {
			setTextViewText(convertView, R.id.tv_text, cateItem.catename);
			setTextViewText(convertView, R.id.tv_count, cateItem.catecount + "");
			convertView.setBackgroundResource(R.drawable.list_item_selector);
			setViewVisibility(convertView, R.id.iv_image, View.VISIBLE);
		}

	}

	// 点击ListView Item事件监听器类
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// The clicked row's own ModuleCateItem is sent back unchanged as the result.
			ModuleCateItem cateItem = (ModuleCateItem) adapterView.getAdapter()
					.getItem(position);
			Intent intent = new Intent();
			intent.putExtra("cate_item", cateItem);
			setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
		}
	}
}
