/*
 * Shows the first-launch welcome page. The enter button stores the first-enter preference as false
 * and opens the main screen.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garvinex.aclient.base.BaseActivity;

/**
 * 首次启动的欢迎页面.
 */
public class WelcomeActivity extends BaseActivity {

	public static void actionWelcome(Activity activityFrom) {
		Intent intent = new Intent(activityFrom, WelcomeActivity.class);
		activityFrom.startActivity(intent);
		// The caller finishes as the welcome page opens, so back from the welcome page does not
		// return to it.
		activityFrom.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the flag is stored before the main screen is
				// launched.
				mPreferences.edit().putBoolean(Constants.PREF_FIRST_ENTER, false).commit();
				MainActivity.actionMain(mActivity);
			}
		});
	}

	@Override
	public CharSequence getActivityTitle() {
		return "欢迎";
	}
}
