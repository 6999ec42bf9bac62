/*
 * A form for the old password and the new one entered twice that validates input locally and then
 * hands the change to PwdPresenterImpl. The presenter reports back through the PwdView methods:
 * the dialog hooks, onResponse with the HTTP reply or onFailure on an I/O error. A successful
 * reply posts OnPasswordChangedEvent with the new password through EventBus and closes the screen.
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
import com.garvinex.aclient.eventbus.OnPasswordChangedEvent;
import com.garvinex.aclient.mvp.model.MyCompanyItem;
import com.garvinex.aclient.mvp.model.ResponseResult;
import com.garvinex.aclient.mvp.presenter.PwdPresenter;
import com.garvinex.aclient.mvp.presenter.impl.PwdPresenterImpl;
import com.garvinex.aclient.mvp.view.PwdView;
import com.garvinex.aclient.util.GsonUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class ModifyPwdActivity extends BaseActivity implements PwdView {

	private EditText mEtPwdOld;
	private EditText mEtPwdNew;
	private EditText mEtPwdNew1;

	private Button btOk;

	public static void actionModifyPwd(Activity activity) {
		Intent intent = new Intent(activity, ModifyPwdActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public CharSequence getActivityTitle() {
		return getString(R.string.tv_activity_modify_pwd);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd);

		initView();

		setListener();
	}

	private void initView() {
		btOk = (Button) findViewById(R.id.btOk);

		mEtPwdOld = (EditText) findViewById(R.id.et_password_old);
		mEtPwdNew = (EditText) findViewById(R.id.et_password_new);
		mEtPwdNew1 = (EditText) findViewById(R.id.et_password_new_1);
	}

	private void setListener() {
		OnClickListenerImpl onClickListener = new OnClickListenerImpl();
		btOk.setOnClickListener(onClickListener);
	}

	private class OnClickListenerImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btOk:
				modify();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Left empty; this screen acts on onResponse instead.
	 */
	@Override
	public void onModifyPwdFinished(MyCompanyItem result) {

	}

	/**
	 * Checks in order: old password non-empty, new non-empty, new length 6 to 12, confirmation
	 * equal, new different from old. For example "abc" fails on length, and "abcdef" with
	 * confirmation "abcdeg" fails on match. Each tap that passes creates a new presenter.
	 */
	private void modify() {

		// Trimming drops leading and trailing spaces, so "  abcdef " counts as six characters.
		String pwdOld = mEtPwdOld.getText().toString().trim();
		String pwdNew = mEtPwdNew.getText().toString().trim();
		String pwdNew1 = mEtPwdNew1.getText().toString().trim();

		if (TextUtils.isEmpty(pwdOld)) {
			mActivity.showToast("旧密码不可以为空");
			return;
		}

		if (TextUtils.isEmpty(pwdNew)) {
			mActivity.showToast("新密码不可以为空");
			return;
		}

		if (pwdNew.length() > 12 || pwdNew.length() < 6) {
			mActivity.showToast("新密码长度应为6到-12个字符");
			return;
		}

		if (!pwdNew.equals(pwdNew1)) {
			mActivity.showToast("两次输入的新密码不一致");
			return;
		}

		if (pwdOld.equals(pwdNew)) {
			mActivity.showToast("新密码和旧密码不能相同");
			return;
		}

		mActivity.hideSoftKeyBorard();

		PwdPresenter pwdPresenter = new PwdPresenterImpl(mActivity, ModifyPwdActivity.this);
		pwdPresenter.doPwd(pwdOld, pwdNew);
	}

	/**
	 * Bridges PwdView's dialog hooks to the base activity's progress dialog.
	 */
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
		// A non-success HTTP status, like a body that does not parse, shows 修改密码失败.
		if (response.isSuccessful()) {
			String json = response.body().string();
			System.out.println("json = " + json);
			final ResponseResult result = GsonUtils.jsonToClass(json, ResponseResult.class);
			if (result != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// success is a string: only "true" in any letter case counts, and anything
						// else shows the message and keeps the screen open.
						if (Boolean.parseBoolean(result.success)) {
							mActivity.showToast(result.message);
							// The event carries the untrimmed text of the confirmation field.
							EventBus.getDefault().post(new OnPasswordChangedEvent(mEtPwdNew1.getText().toString()));
							mActivity.finish();
						} else {
							mActivity.showToast(result.message);
						}
					}
				});
			} else {
				mActivity.showToast("修改密码失败");
			}
		} else {
			mActivity.showToast("修改密码失败");
		}
	}

	@Override
	public void onFailure(Request request, IOException e) {
		hideProgressDialog();
		System.out.println("e = " + e.toString());
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity.showToast("修改密码失败");
			}
		});
	}
}
