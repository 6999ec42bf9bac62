/*
 * Shows a company's profile in an editable form, filled from a MyCompanyItem passed in as a
 * fragment argument, and saves edits back to the server. Category and city are chosen in separate
 * activities, and their EventBus events write the choice back into the form. The title-bar save
 * action validates the optional contact fields, copies every field into the same MyCompanyItem,
 * and posts it with the stored session via OkHttp. On a successful reply it broadcasts
 * OnCompanyInfoChanagedEvent and closes the activity. The argument is read in onCreateView before
 * initView uses it, and the EventBus subscription lasts from onActivityCreated until onDestroy.
 */
package com.garvinex.aclient.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvinex.aclient.CateActivity;
import com.garvinex.aclient.CityActivity;
import com.garvinex.aclient.R;
import com.garvinex.aclient.base.BaseFragment;
import com.garvinex.aclient.eventbus.OnCateChangedEvent;
import com.garvinex.aclient.eventbus.OnCityChangedEvent;
import com.garvinex.aclient.eventbus.OnCompanyInfoChanagedEvent;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.MyCompanyItem;
import com.garvinex.aclient.mvp.model.ResponseResult;
import com.garvinex.aclient.mvp.view.BaseView;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.DensityUtils;
import com.garvinex.aclient.util.GsonUtils;
import com.garvinex.aclient.util.NetWorkUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.garvinex.aclient.util.PatternUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.IOException;

public class MyCompanyInfoFragment extends BaseFragment implements BaseView {
	/**
	 * Bundle key shared by newInstance, which writes the item, and onCreateView, which reads it
	 * back.
	 */
	private static final String MY_COMPANY_ITEM = "mycompany_item";

	private PtrClassicFrameLayout mPtrContainer;
	private EditText mEtCompanyName;
	private EditText mEtContactPeople;
	private EditText mEtCompanyTel;
	private EditText mEtContactTel;
	private TextView mTvCompanyCate;
	private TextView mTvCompanyCity;
	private EditText mEtCompanyPhone;
	private EditText mEtCompanyEmail;
	private EditText mEtCompanyWebsite;
	private EditText mEtCompanyAddress;

	/**
	 * Holds the form's data and is mutated in place by the event handlers and by the save action,
	 * so the object later broadcast carries the edited values.
	 */
	private MyCompanyItem mMyCompanyItem;

	/**
	 * Stores the item as a Serializable argument. onCreateView depends on these arguments, because
	 * getArguments() is null for an instance built without them.
	 */
	public static MyCompanyInfoFragment newInstance(MyCompanyItem myCompanyItem) {
		MyCompanyInfoFragment fragment = new MyCompanyInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(MY_COMPANY_ITEM, myCompanyItem);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_info, null);

		// Must run before initView, which fills the form from this field.
		mMyCompanyItem = (MyCompanyItem) getArguments().getSerializable(MY_COMPANY_ITEM);

		initView(view);
		// Marks the view as built so the first visible moment (onResume or setUserVisibleHint)
		// runs handleFindItem once.
		mIsInit = true;
		return view;
	}

	private void initView(View view) {
		mPtrContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_container);
		mEtCompanyName = (EditText) view.findViewById(R.id.et_company_name);
		mEtContactPeople = (EditText) view.findViewById(R.id.et_company_name_1);
		mEtCompanyTel = (EditText) view.findViewById(R.id.et_company_tel);
		mEtContactTel = (EditText) view.findViewById(R.id.et_company_tel_1);
		mTvCompanyCate = (TextView) view.findViewById(R.id.tv_company_cate);
		mTvCompanyCity = (TextView) view.findViewById(R.id.tv_company_city);
		mEtCompanyPhone = (EditText) view.findViewById(R.id.et_company_phone);
		mEtCompanyWebsite = (EditText) view.findViewById(R.id.et_company_website);
		mEtCompanyAddress = (EditText) view.findViewById(R.id.et_company_address);
		mEtCompanyEmail = (EditText) view.findViewById(R.id.et_company_email);

		System.out.println("mmCompanyItem = " + mMyCompanyItem);
		// The save button and the category and city pickers are wired only when an item was
		// supplied, so the save code below can assume mMyCompanyItem is non-null when it runs.
		if (mMyCompanyItem != null) {
			mEtCompanyName.setText(mMyCompanyItem.getCompanyname());
			mEtCompanyTel.setText(mMyCompanyItem.getTelephone());
			mEtCompanyAddress.setText(mMyCompanyItem.getAddress());
			mTvCompanyCate.setText(mMyCompanyItem.getCatename());
			mTvCompanyCity.setText(mMyCompanyItem.getCity());
			mEtContactPeople.setText(mMyCompanyItem.getContactpeople());
			mEtContactTel.setText(mMyCompanyItem.getContactphone());
			mEtCompanyPhone.setText(mMyCompanyItem.getMobilephone());
			mEtCompanyEmail.setText(mMyCompanyItem.getEmail());
			mEtCompanyWebsite.setText(mMyCompanyItem.getWebsite());
			View.OnClickListener onClickListener = new OnClickListenerImpl();
			// Turns the host activity's right title into the save button, labelled "保存", and
			// routes its clicks to OnClickListenerImpl's tv_right_title case.
			mActivity.setRightTitleText("保存");
			mActivity.onRightTitleClickListener(onClickListener);

			mTvCompanyCate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chosen category comes back through the OnCateChangedEvent handler, not
					// through an activity result.
					CateActivity.actionCate(mActivity, true);
				}
			});

			mTvCompanyCity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CityActivity.actionCity(mActivity, true);
				}
			});
		}

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EventBus.getDefault().register(this);

		final MaterialHeader materialHeader = new MaterialHeader(mActivity);
		// Colors are ARGB literals with full alpha (the leading 0xff byte).
		materialHeader.setColorSchemeColors(new int[]{0xffc93437, 0xff375bf1, 0xfff7d23e, 0xff34a350, 0xffff0000});
		materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Converts 15 dp of top and 10 dp of bottom padding to pixels for the current screen
		// density.
		materialHeader.setPadding(0, DensityUtils.dpToPx(mActivity, 15), 0, DensityUtils.dpToPx(mActivity, 10));
		materialHeader.setPtrFrameLayout(mPtrContainer);

		mPtrContainer.setHeaderView(materialHeader);
		// The header is both the displayed view and a UI handler, so it receives pull and refresh
		// state changes to animate.
		mPtrContainer.addPtrUIHandler(materialHeader);

		mPtrContainer.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
				// Returning false means a pull gesture never starts a refresh on this screen.
				return false;
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout) {
				// If a refresh is ever begun, it is ended after a fixed 4000 ms with no data
				// loaded.
				ptrFrameLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						ptrFrameLayout.refreshComplete();

					}
				}, 4000);
			}
		});
	}

	/**
	 * Besides updating the label, stores the category id (as a string), child ids and name on the
	 * item, because the save action reads only the name back from the TextView.
	 */
	@Subscribe
	public void onEventMainThread(OnCateChangedEvent event) {
		if (event != null && mTvCompanyCate != null) {
			mTvCompanyCate.setText(event.cateItem.name);

			mMyCompanyItem.setCateid("" + event.cateItem.id);
			mMyCompanyItem.setCateids(event.cateItem.childid);
			mMyCompanyItem.setCatename(event.cateItem.name);
		}
	}

	/**
	 * Only the label changes here. The city saved later is whatever text this TextView shows when
	 * save is tapped.
	 */
	@Subscribe
	public void onEventMainThread(OnCityChangedEvent event) {
		if (mTvCompanyCity != null && event != null) {
			mTvCompanyCity.setText(event.cityItem.getName());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs only if the view was built and the fragment is visible. mIsInit is cleared first,
		// so whichever of this and setUserVisibleHint fires first handles the call, and the other
		// skips it.
		if (getUserVisibleHint() && mIsInit) {
			mIsInit = false;
			handleFindItem();
		}
	}

	private void handleFindItem() {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Covers pagers that report visibility after the view exists. A call before onCreateView
		// finds mIsInit false and does nothing.
		if (isVisibleToUser && mIsInit) {
			mIsInit = false;
			handleFindItem();
		}
	}

	@Override
	public String getFragmentTitle() {
		return "企业资料";
	}

	@Override
	public void showProgressDialog() {
		mActivity.showProgressDialoghint();
	}

	@Override
	public void hideProgressDialog() {
		mActivity.hideProgressDialogHint();
	}

	/**
	 * Handles a cancel button and the title-bar save action. This fragment registers it only on
	 * the right title.
	 */
	private class OnClickListenerImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			switch (v.getId()) {
				case R.id.btn_cancel:
					mActivity.finish();
					break;
				case R.id.tv_right_title:
					// All values are trimmed, so input that is only whitespace counts as empty in
					// the checks below.
					String companyName = mEtCompanyName.getText().toString().trim();

					String companyTel = mEtCompanyTel.getText().toString().trim();
					String companyAddress = mEtCompanyAddress.getText().toString().trim();
					String companyCate = mTvCompanyCate.getText().toString().trim();
					String companyCity = mTvCompanyCity.getText().toString().trim();

					String contactPeople = mEtContactPeople.getText().toString().trim();
					String contactTel = mEtContactTel.getText().toString().trim();
					String contactPhone = mEtCompanyPhone.getText().toString().trim();
					String contactEmail = mEtCompanyEmail.getText().toString().trim();
					String contactWebsite = mEtCompanyWebsite.getText().toString().trim();

					// Each contact field is optional. An empty value skips its checks, a non-empty
					// one must pass, and the first failure shows a toast and aborts the save.
					if (!TextUtils.isEmpty(contactTel) && !PatternUtils.isPhone(contactTel)) {
						mActivity.showToast("联系电话格式错误");
						return;
					}

					if (!TextUtils.isEmpty(contactPhone) && !PatternUtils.isMobileNO(contactPhone)) {
						mActivity.showToast("手机号码格式错误");
						return;
					}

					if (!TextUtils.isEmpty(contactEmail) && !PatternUtils.isEMail(contactEmail)) {
						mActivity.showToast("您的邮箱格式不正确");
						return;
					}

					// Length is checked after format. For example, a well-formed 31-character
					// address passes isEMail but is rejected here, since 31 > 30.
					if (!TextUtils.isEmpty(contactEmail) && (contactEmail.length() > 30)) {
						mActivity.showToast("您的邮箱长度不能大于30");
						return;
					}

					if (!TextUtils.isEmpty(contactWebsite) && !PatternUtils.isHTTP(contactWebsite)) {
						mActivity.showToast("您的网址格式不正确");
						return;
					}

					// The website gets the same treatment with a 50-character limit, so 51
					// characters is rejected.
					if (!TextUtils.isEmpty(contactWebsite) && (contactWebsite.length() > 50)) {
						mActivity.showToast("您的网址长度不能大于50");
						return;
					}

					// Hides the keyboard using the window token of the currently focused view,
					// when there is one.
					if (imm.isActive()) {
						View focusView = mActivity.getCurrentFocus();
						if (focusView != null) {
							imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
						}
					}

					if (!NetWorkUtils.isNetworkAvailable(mActivity)) {
						mActivity.showToast("当前网络不可用");
					}


					// The item is updated before the session check, so these edits stay in memory
					// even if no request is sent.
					mMyCompanyItem.setCompanyName(companyName);
					mMyCompanyItem.setTelephone(companyTel);
					mMyCompanyItem.setAddress(companyAddress);
					mMyCompanyItem.setCatename(companyCate);
					mMyCompanyItem.setEMail(contactEmail);
					mMyCompanyItem.setCity(companyCity);

					mMyCompanyItem.setContactPeople(contactPeople);
					mMyCompanyItem.setContactphone(contactTel);
					mMyCompanyItem.setMobile(contactPhone);
					mMyCompanyItem.setEmail(contactEmail);
					mMyCompanyItem.setWebSite(contactWebsite);


					// The session is a JSON string in the activity's preferences, parsed into
					// Account. Without it, or without a session inside it, no request is sent and
					// no message is shown.
					String sessionJson = mActivity.getPreferences().getString("session", null);

					if (!TextUtils.isEmpty(sessionJson)) {
						Gson gson = new Gson();
						Account account = gson.fromJson(sessionJson, Account.class);

						if (account != null) {
							if (account.getSession() != null) {
								Gson gsonTemp = new Gson();
								String companyItemJson = gsonTemp.toJson(mMyCompanyItem);

								// DataUtils combines the account and the item's JSON into the
								// single payload sent as the "subgson" form field.
								String myCompanySubGson = DataUtils.genGetMyCompanySubGson(account, companyItemJson);

								System.out.println("myCompanySubGson = " + myCompanySubGson);

								// The company id from the item is appended as a query parameter
								// identifying the record to save.
								String url = "https://api.directory.example/v2/manage?module=company&act=save&companyid=" + mMyCompanyItem.getCompanyid();

								if (DebugUtils.isShowDebug(mActivity)) {
									System.out.println("url = " + url);
								}

								RequestBody requestBody = new FormEncodingBuilder()
										.add("subgson", myCompanySubGson)
										.build();

								Request request = new Request.Builder()
										.url(url)
										.post(requestBody)
										.build();
								// The dialog is hidden in both the failure and the response
								// callbacks.
								mActivity.showProgressDialoghint();
								OkHttpUtils.asyncExecute(request, new Callback() {
									@Override
									public void onFailure(final Request request, final IOException e) {
										// OkHttp callbacks run off the main thread, so UI work is
										// posted to the UI thread.
										mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												mActivity.hideProgressDialogHint();
												mActivity.showToast("修改企业资料失败");

												System.out.println("e = " + e.toString());
											}
										});
									}

									@Override
									public void onResponse(Response response) throws IOException {
										mActivity.hideProgressDialogHint();
										if (response.isSuccessful()) {


											// The body is read on the callback thread. Only the
											// parsed result is passed into the UI runnable.
											final String json = response.body().string();


											System.out.println("json = " + json);

											final ResponseResult responseResult = GsonUtils.jsonToClass(json, ResponseResult.class);

											System.out.println("responseResult = " + responseResult + "  " + (Boolean.parseBoolean(responseResult.success)));


											mActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// Boolean.parseBoolean accepts only "true", ignoring
													// case. So "True" counts as success, while "1",
													// "yes" or null all count as failure.
													if (Boolean.parseBoolean(responseResult.success)) {
														mActivity.showToast("修改企业资料成功");
														// Subscribers receive the same mutated item
														// instance, with the saved values, before the
														// activity closes.
														EventBus.getDefault().
																post(new OnCompanyInfoChanagedEvent(mMyCompanyItem));
														mActivity.finish();
													} else {
														mActivity.showToast("修改企业资料失败");
													}
												}
											});

										}
									}
								});
							}
						}
					}


					break;
			}
		}
	}

}
