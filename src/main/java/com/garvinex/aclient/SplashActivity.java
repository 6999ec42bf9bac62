/*
 * Entry screen: on the first launch, as recorded by the inherited preferences, it opens the
 * welcome flow, and otherwise it shows a splash fragment and starts the main screen after a fixed
 * delay.
 */
package com.garvinex.aclient;

import android.os.Bundle;
import android.os.Handler;

import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.fragment.SplashFragment;

/**
 * 应用启动页面
 *
 */
public class SplashActivity extends BaseActivity {
	private static final boolean SHOW_SPLASH = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing "first_enter" key counts as true, so a fresh install always goes to the
		// welcome screen.
		if(mPreferences.getBoolean("first_enter", true)){
			WelcomeActivity.actionWelcome(this);

		}else{
			setContentView(R.layout.activity_splash);

			// 闪屏页面
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frame_center_container, SplashFragment.newInstance()).commit();

			// SHOW_SPLASH set to true gives 2000 ms of splash before MainActivity; false would
			// post with a 0 ms delay.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MainActivity.actionMain(mActivity);
				}
			}, SHOW_SPLASH? 2000 : 0);  // 闪屏时间
		}


	}

	@Override
	public CharSequence getActivityTitle() {
		return "启动首页";
	}
	
}
