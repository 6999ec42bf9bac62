/*
 * Shows the read-only details of one job posting passed in as a serializable extra. onCreate
 * copies the posting's fields into text views once.
 */
package com.garvinex.aclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.CompanyJobItem;

public class CompanyJobDetailActivity extends BaseActivity {

	private View title_left_back_btn;
	private TextView title_center_title_tv;
	private TextView jobNameTV,jobDateTV,cityTV,yearTV,numberTV,salaryTV,officeTV,requirementTV;
	private CompanyJobItem jsonJob;

	/**
	 * The item is stored under "jsonJob", which onCreate reads back with the same key.
	 */
	public static void startActivity(Context context, CompanyJobItem item) {
		Intent intent = new Intent(context, CompanyJobDetailActivity.class);
		intent.putExtra("jsonJob", item);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_recruitment_detail);
		// This assumes the activity was started through startActivity, so the item is present;
		// showData dereferences it without a null check.
		jsonJob = (CompanyJobItem) getIntent().getSerializableExtra(
				"jsonJob");
		jobNameTV = (TextView) findViewById(R.id.jobNameTV);
		jobDateTV = (TextView) findViewById(R.id.jobDateTV);
		cityTV = (TextView) findViewById(R.id.cityTV);
		yearTV = (TextView) findViewById(R.id.yearTV);
		numberTV = (TextView) findViewById(R.id.numberTV);
		salaryTV = (TextView) findViewById(R.id.salaryTV);
		officeTV = (TextView) findViewById(R.id.officeTV);
		requirementTV = (TextView) findViewById(R.id.requirementTV);
		showData();

	}

	private void showData() {
		// A null or empty field leaves the view's layout text unchanged. The number field is
		// always set because it is appended to an empty string.
		if (!TextUtils.isEmpty(jsonJob.name)) {
			jobNameTV.setText(jsonJob.name);
		}
		if (!TextUtils.isEmpty(jsonJob.deadline)) {
			jobDateTV.setText("截止日期:"+jsonJob.deadline);
		}
		if (!TextUtils.isEmpty(jsonJob.city)) {
			cityTV.setText(jsonJob.city);
		}
		if (!TextUtils.isEmpty(jsonJob.workyears)) {
			yearTV.setText(jsonJob.workyears);
		}
		numberTV.setText(jsonJob.number+"");
		if (!TextUtils.isEmpty(jsonJob.pay)) {
			salaryTV.setText(jsonJob.pay);
		}
		if (!TextUtils.isEmpty(jsonJob.education)) {
			officeTV.setText(jsonJob.education);
		}
		if (!TextUtils.isEmpty(jsonJob.describe)) {
			requirementTV.setText(jsonJob.describe);
		}

	}

	@Override
	public CharSequence getActivityTitle() {
		return "招聘详情";
	}

}
