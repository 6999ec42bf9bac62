/*
 * Shows the push-record screen. It only inflates one fixed layout below the shared title bar, and
 * the static launcher starts it from any activity with no extras.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvinex.aclient.base.BaseActivity;

/**
 * 推送记录。应用不保存收到的推送，所以只显示没有记录。
 */
public class RecordActivity extends BaseActivity {

	public static void actionRecord(Activity activity) {
		activity.startActivity(new Intent(activity, RecordActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
	}

	@Override
	public CharSequence getActivityTitle() {
		return "推送记录";
	}
}
