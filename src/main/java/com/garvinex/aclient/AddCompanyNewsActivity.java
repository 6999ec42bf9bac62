/*
 * Lets the user write a company news item, either a new one or an edit of an item passed in the
 * "news_item" extra, and posts it to the server. onCreate reads the extras, initView fills the
 * fields for an edit, and setListener wires the buttons. The OK button checks the network and
 * calls commitNews, which validates, fills mCompanyNewsItem and sends it asynchronously with this
 * activity as the callback. onResponse returns the saved item through setResult and closes;
 * onFailure only hides the progress dialog.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.CompanyNewsItem;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.NetWorkUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class AddCompanyNewsActivity extends BaseActivity {

	private static final String EXTRA_COMPANY_ID = "company_id";

	/**
	 * Null means add mode. When set, it decides the save endpoint and the title, and it is the
	 * fallback result in onResponse.
	 */
	private CompanyNewsItem mCompanyNewsItem;

	private long mCompanyId;

	private EditText mEtContent;

	private EditText mEtTitle;
	
	private Button mBtnCancel;
	private Button mBtnOk;

	/**
	 * The two for-result variants pass different request codes from CompanyNewsActivity, one for
	 * adding and one for editing.
	 */
	public static void actionAddNews(Activity activity, long companyId) {
		Intent intent = new Intent(activity, AddCompanyNewsActivity.class);
		intent.putExtra(EXTRA_COMPANY_ID, companyId);
		activity.startActivity(intent);
	}

	public static void actionAddNewsForResult(Activity activity, long companyId) {
		Intent intent = new Intent(activity, AddCompanyNewsActivity.class);
		intent.putExtra(EXTRA_COMPANY_ID, companyId);
		activity.startActivityForResult(intent, CompanyNewsActivity.REQUEST_CODE);
	}

	/**
	 * Passes the item instead of a company id, so onCreate keeps the default id and takes edit
	 * mode.
	 */
	public static void actionEditNewsForResult(Activity activity, CompanyNewsItem item) {
		Intent intent = new Intent(activity, AddCompanyNewsActivity.class);
		intent.putExtra("news_item", item);
		activity.startActivityForResult(intent, CompanyNewsActivity.REQUEST_CODE_EDIT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCompanyId = getIntent().getLongExtra(EXTRA_COMPANY_ID, Constants.DEFAULT_COMPANY_ID);
		mCompanyNewsItem = (CompanyNewsItem) getIntent().getSerializableExtra("news_item");

		// Keeps the keyboard closed on entry and lets the layout shrink instead of being covered
		// when the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_add_company_news);

		// initView needs the inflated layout for its lookups, and setListener needs the buttons
		// that initView assigns.
		initView();

		setListener();
	}

	private void initView() {
		mEtContent = (EditText) findViewById(R.id.et_content);
		mEtTitle = (EditText) findViewById(R.id.et_username);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mBtnOk = (Button) findViewById(R.id.btn_ok);

		// Edit news
		if (mCompanyNewsItem != null) {
			// Stored text is rendered as HTML; saving again sends getText().toString(), which is
			// plain text without markup.
			mEtContent.setText(Html.fromHtml(mCompanyNewsItem.content));
			mEtTitle.setText(Html.fromHtml(mCompanyNewsItem.title));
		}
	}

	private void setListener() {
		OnClickListenerImpl onClickListener = new OnClickListenerImpl();
		mBtnCancel.setOnClickListener(onClickListener);
		mBtnOk.setOnClickListener(onClickListener);
	}

	private class OnClickListenerImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				AddCompanyNewsActivity.this.finish();
				break;
			case R.id.btn_ok:
				if (NetWorkUtils.isNetworkAvailable(mActivity)) {
					commitNews();
				} else {
					mActivity.showToast(" 当前网络不可用");
				}
				break;

			default:
				break;
			}
		}
	}

	private void commitNews() {
		String url = "http://api.bizsite.example/v3/manage?module=news&act=add&cateid=0";
		// Only the first failing check is shown. For example, a 60-character title with empty
		// content reports the empty content, because emptiness is tested before length.
		if (TextUtils.isEmpty(mEtTitle.getText())) {
			mActivity.showToast("请输入新闻标题");
		} else  if (TextUtils.isEmpty(mEtContent.getText())) {
			mActivity.showToast("请输入新闻内容");
		} else if (mEtTitle.getText().length() > 50) {
			mActivity.showToast("新闻标题长度不能大于50");
		} else if (mEtContent.getText().length() > 1000) {
			mActivity.showToast("新闻内容长度不能大于1000");
		} else {
			if (mCompanyNewsItem == null) {
				mCompanyNewsItem= new CompanyNewsItem();
			} else {
				// An edit targets the save endpoint keyed by the item's articleid instead of the
				// add endpoint.
				url = "http://api.bizsite.example/v3/manage?module=news&act=save&articleid=" + mCompanyNewsItem.articleid;
			}

			String author = "安卓手机客户端";
			String title = mEtTitle.getText().toString();
			String content = mEtContent.getText().toString();
			
			// The shared item is filled before sending, so the same object is the request body and
			// the result when the server replies only with a flag.
			mCompanyNewsItem.author = author;
			mCompanyNewsItem.title = title;
			mCompanyNewsItem.content = content;
			mCompanyNewsItem.cateid = 0;

			// Without a stored account that has a session, the method returns silently, with no
			// toast and no dialog.
			String accountJson = mActivity
					.getPreferences()
					.getString(
							"session", null);
				if (!TextUtils.isEmpty(accountJson)) {
					Account account = new Gson().fromJson(accountJson,
							Account.class);
					if (account != null && account.getSession() != null) {
						String modelJson = new Gson()
								.toJson(mCompanyNewsItem);
						// The account and the item JSON are merged into the single subgson form
						// field.
						String subgson = DataUtils.genGetMyCompanySubGson(
								account, modelJson);
						System.out.println("subgson = " + subgson);
						RequestBody requestBody = new FormEncodingBuilder()
								.add("subgson", subgson).build();
						Request request = new Request.Builder().url(url)
								.post(requestBody).build();
						mActivity.showProgressDialoghint("正在上传新闻……");
						OkHttpUtils.asyncExecute(request, this);
					}
				}
		}
	}

	@Override
	public void onResponse(Response response) throws IOException {
		hideProgressDialogHint();
		// Two replies count as success: JSON with non-empty content is returned as is, or any body
		// containing "true" returns the local item. Anything else leaves the screen open with no
		// message.
		if (response.isSuccessful()) {
			// An OkHttp body can be read only once, so it is kept in json for both checks.
			String json = response.body().string();
			System.out.println("json = " + json);
			CompanyNewsItem item = new Gson().fromJson(json, CompanyNewsItem.class);
			if (item != null && !TextUtils.isEmpty(item.content)) {
				Intent data = new Intent();
				data.putExtra("news_item", item);
				setResult(RESULT_OK, data);
				finish();
				
			} else if (!TextUtils.isEmpty(json)) {
				if (json.contains("true")) {
					Intent data = new Intent();
					data.putExtra("news_item", mCompanyNewsItem);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		}
	}

	@Override
	public void onFailure(Request request, final IOException e) {
		hideProgressDialogHint();
		System.out.println("e = " + e.toString());
	}

	@Override
	public CharSequence getActivityTitle() {
		String title = getString(R.string.tv_activity_add_company_news);
		if (mCompanyNewsItem != null) {
			title = "修改新闻";
		}
		return title;
	}

}
