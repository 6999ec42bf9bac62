/*
 * Collects an email and password, validates them locally and hands them to a RegisterPresenter,
 * which reports back through the RegisterView methods. On a successful server reply it posts
 * OnRegisterFinishEvent with the entered credentials on EventBus and closes the screen; every
 * failure path shows a toast.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.eventbus.OnRegisterFinishEvent;
import com.garvinex.aclient.mvp.model.MyCompanyItem;
import com.garvinex.aclient.mvp.model.ResponseResult;
import com.garvinex.aclient.mvp.presenter.RegisterPresenter;
import com.garvinex.aclient.mvp.presenter.impl.RegisterPresenterImpl;
import com.garvinex.aclient.mvp.view.RegisterView;
import com.garvinex.aclient.util.GsonUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements RegisterView{

	public static void actionRegister(Activity activity) {
		Intent intent = new Intent(activity, RegisterActivity.class);		
		activity.startActivity(intent);
	}
	
	private Button mBtnCancel;
	private Button mBtnRegister;
	private EditText mEtUsername;
	private EditText mEtPwd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		setListener();
	}
	
	private void initView() {
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mBtnRegister = (Button) findViewById(R.id.btn_register);
		mEtUsername = (EditText) findViewById(R.id.et_username);
		mEtPwd = (EditText) findViewById(R.id.et_password);
	}

	private void setListener() {
		OnClickListenerImpl onClickListener = new OnClickListenerImpl();
		mBtnCancel.setOnClickListener(onClickListener);
		mBtnRegister.setOnClickListener(onClickListener);
	}

	/**
	 * Shared by both buttons and dispatched on view id: cancel closes the screen, register runs
	 * validation and the request.
	 */
	private class OnClickListenerImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				finish();
				break;
			case R.id.btn_register:
				rigister();
				break;

			default:
				break;
			}
		}
	}
	
	/** 注册 */
	private void rigister() {
		String username = mEtUsername.getText().toString();
		String password = mEtPwd.getText().toString();

		// Checks run in this order and stop at the first failure, so only one message shows: empty
		// username, empty password, username over 30 characters, password outside 6 to 12
		// characters (6 and 12 both pass), then email format.
		if (TextUtils.isEmpty(username)) {
			mActivity.showToast("用户名不可以为空");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			mActivity.showToast("密码不可以为空");
			return;
		} else if (username.length() > 30) {
			mActivity.showToast("用户名长度不能大于30个字符");
			return;
		} else if (password.length() > 12 || password.length() < 6) {
			mActivity.showToast("密码长度应为6到-12个字符");
			return;
		}
		String RULE_EMAIL = "^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$";
		Pattern pattern = Pattern.compile(RULE_EMAIL);
		Matcher m = pattern.matcher(username);
		if (!m.matches()) {
			mActivity.showToast(" 用户名格式不正确，用户名应该为邮箱 ");
			return;
		}
		// The keyboard is hidden before sending; each tap builds a new presenter that is given
		// this view for its callbacks.
		mActivity.hideSoftKeyBorard(mActivity.getCurrentFocus());
		RegisterPresenter registerPresenter = new RegisterPresenterImpl(
				mActivity, this);
		registerPresenter.doRegister(username, password);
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
		hideProgressDialog();
		if (response.isSuccessful()) {
			final String json = response.body().string();
			System.out.println("注册json = " + json);
			final ResponseResult responseResult = GsonUtils
					.jsonToClass(json, ResponseResult.class);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// success is a string. Anything but "true" (case-insensitive) counts as
					// failure and shows the server message; a body that does not parse shows 注册失败.
					if (responseResult == null) {
						mActivity.showToast("注册失败");
					} else if (Boolean.parseBoolean(responseResult.success)) {
						// The event carries the field text as read when the reply arrives, then
						// the server message is shown and the screen closes.
						EventBus.getDefault().post(new OnRegisterFinishEvent(mEtUsername.getText().toString(), mEtPwd.getText().toString()));
						mActivity.showToast(responseResult.message);
						mActivity.finish();
					} else {
						mActivity.showToast(responseResult.message);
					}
				}
			});

		} else {
			mActivity.showToast("注册失败");
		}
	}

	@Override
	public void onFailure(Request request, IOException e) {
		hideProgressDialog();
		super.onFailure(request, e);
		System.out.println("注册失败：" + e.toString());
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity.showToast("注册失败");
			}
		});
	}

	@Override
	public CharSequence getActivityTitle() {
		return getString(R.string.tv_activity_register);
	}

	@Override
	public void onRegisterFinished(MyCompanyItem myCompanyItem) {
	}
}
