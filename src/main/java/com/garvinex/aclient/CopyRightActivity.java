package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvinex.aclient.base.BaseActivity;

/**
 * 版权和免责声明
 */
public class CopyRightActivity extends BaseActivity {

	/**
	 * Sends no extras, so the screen always shows the same content.
	 */
	public static void actionCopyRight(Activity activity) {
		activity.startActivity(new Intent(activity, CopyRightActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_copyright);
	}

	@Override
	public CharSequence getActivityTitle() {
		return "版权和免责";
	}
}
