/*
 * Collects feedback text and, when it is non-empty, shows a progress hint and records a
 * FeedBackEvent through UMengUtils. When NetWorkUtils reports a connection, a Handler shows the
 * thanks dialog after 2000 ms and hides the hint. Otherwise the hint is hidden at once and an
 * error toast appears. Confirming the dialog closes the screen, as does the cancel button.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.umeng.FeedBackEvent;
import com.garvinex.aclient.umeng.UMengUtils;
import com.garvinex.aclient.util.NetWorkUtils;

/**
 * 意见反馈的界面
 * 
 */
public class FeedbackActivity extends BaseActivity {

	private Button mBtnOk, mBtnCancel;
	private EditText mEtContent;

	public static void actionFeedback(Activity activity) {
		Intent intent = new Intent(activity, FeedbackActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window resizes when the keyboard appears, and the keyboard starts hidden on entry.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_feedback);
		// initView must run first, because setListener uses the buttons it finds.
		initView();
		setListener();
	}

	private void setListener() {
		OnClickListenerImpl onClickListenerImpl = new OnClickListenerImpl();
		mBtnCancel.setOnClickListener(onClickListenerImpl);
		mBtnOk.setOnClickListener(onClickListenerImpl);
	}

	private void initView() {
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mEtContent = (EditText) findViewById(R.id.et_content);
	}

	private class OnClickListenerImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok:
				// Only zero-length text is rejected; text made only of spaces passes.
				if (TextUtils.isEmpty(mEtContent.getText())) {
					mActivity.showToast("反馈内容不能为空");
				} else {
					mActivity.showProgressDialoghint("正在上传反馈内容……");
					// The event is sent before the network check, so it is recorded even when
					// there is no connection.
					UMengUtils.sendEvent(mActivity, new FeedBackEvent());
					if(NetWorkUtils.isNetworkAvailable(mActivity)){
						// The Handler is created on the main thread during the click, so the
						// delayed dialog and hint changes run on the UI thread.
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								showThanksDialog();
								hideProgressDialogHint();
							}
						}, 2000);
					} else {
						hideProgressDialogHint();
						mActivity.showToast("网络连接失败，请稍后重试");
					}
				}

				break;
			case R.id.btn_cancel:
				finish();
				break;

			default:
				break;
			}

		}

	}

	private void showThanksDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("感谢您的支持,我们会努力将软件做得更好!");
		builder.setTitle("意见反馈");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closes the dialog, then the feedback screen.
						dialog.dismiss();
						finish();
					}
				});
		builder.create().show();
	}
	@Override
	public CharSequence getActivityTitle() {
		return getString(R.string.tv_activity_feedback);
	}

}
