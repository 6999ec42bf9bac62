/*
 * Shows an activity with an empty title that closes itself as soon as it is created; actionWX only
 * starts it.
 */
package com.garvinex.aclient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvinex.aclient.base.BaseActivity;

/**
 * 微信回调入口。没有微信SDK交来的回调可处理，打开后直接关闭。
 */
public class WXEntryActivity extends BaseActivity {

	public static void actionWX(Activity activity) {
		activity.startActivity(new Intent(activity, WXEntryActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish runs right after the base onCreate, so no content is ever shown.
		finish();
	}

	@Override
	public CharSequence getActivityTitle() {
		return "";
	}
}
