/*
 * Shows a QR-code scanning screen by inflating the activity_zxing layout and giving the base
 * activity a fixed title.
 */
package com.garvinex.aclient;

import android.os.Bundle;

import com.garvinex.aclient.base.BaseActivity;

public class CaptureActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxing);
	}

	@Override
	public CharSequence getActivityTitle() {
		return "二维码扫描";
	}

}
