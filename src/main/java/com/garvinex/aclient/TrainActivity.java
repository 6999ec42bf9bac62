/*
 * Train list screen that opens in one of two modes, a from-to interval query or a single line
 * query. The two static launchers put the mode and its arguments into the Intent extras, and
 * onCreate reads the mode back before inflating the layout and binding the list view.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.garvinex.aclient.base.BaseActivity;

/**
 * 车次页面
 *
 */
public class TrainActivity extends BaseActivity {

	/**
	 * 区间车次
	 */
	public static final int TYPE_FROM_TO = 0;

	/**
	 * 车次，线路
	 */
	public static final int TYPE_LINE = 1;

	/**
	 * These keys are shared by the launchers and onCreate, so both sides must use the same names.
	 */
	private static final String EXTRA_TYPE = "type";
	private static final String EXTRA_FROM = "from";
	private static final String EXTRA_TO = "to";
	private static final String EXTRA_LINE = "line";

	private ListView mListView;

	/** 指定加载类型 */
	private int mType = TYPE_FROM_TO;

	/**
	 * 
	 * 查询区间车次
	 */
	public static void actionTrainFromTo(Activity activity, String from, String to) {
		Intent intent = new Intent(activity, TrainActivity.class);
		intent.putExtra(EXTRA_TYPE, TYPE_FROM_TO);
		intent.putExtra(EXTRA_FROM, from);
		intent.putExtra(EXTRA_TO, to);
		activity.startActivity(intent);
	}

	/**
	 * 
	 * 查询某条线路
	 */
	public static void actionTrainLine(Activity activity, String line) {
		Intent intent = new Intent(activity, TrainActivity.class);
		intent.putExtra(EXTRA_TYPE, TYPE_LINE);
		intent.putExtra(EXTRA_LINE, line);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An intent without a "type" extra falls back to the interval mode.
		mType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_FROM_TO);
		setContentView(R.layout.activity_train);
		
		// Runs after setContentView, since lv_listview exists only once the layout is inflated.
		initView();
	}

	private void initView() {
		mListView = (ListView) this.findViewById(R.id.lv_listview);
	}
	
	@Override
	public CharSequence getActivityTitle() {
		return getString(R.string.tv_activity_train);
	}

}
