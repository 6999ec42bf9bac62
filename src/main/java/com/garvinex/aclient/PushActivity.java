/*
 * Shows and edits push-notification settings, keeping each one in mPreferences under the PREF_
 * keys declared below. onCreate looks up the views, attaches three listener classes, then restores
 * saved values into the widgets. Because the listeners are attached first, restoring a toggle also
 * runs its show/hide logic and writes the value back. Toggles show a panel and save a boolean, and
 * radio groups save a reminder interval in days. Two time pickers save "HH:mm" strings, and four
 * hour/minute fields mirror those strings for the pickers and for the end-after-start check. A
 * confirm dialog resets everything to defaults.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.aclient.base.BaseActivity;

/**
 * 推送设置
 */
public class PushActivity extends BaseActivity {

	private Button mBtnClearSettings;
	private Button mBtnRecord;
	private LinearLayout mLinearIn;
	private LinearLayout mLinearOut;
	private LinearLayout mLinearAll;
	private LinearLayout mLinearTime;

	private ToggleButton mTBtnIn;
	private ToggleButton mTBtnOut;
	private ToggleButton mTBtnTime;
	private ToggleButton mTBtnAll;
	private RadioGroup mRgIn;
	private RadioGroup mRgOut;
	private TextView mTvStartTime;
	private TextView mTvEndTime;
	private TextView mTvTime;

	/**
	 * Hour and minute of the reminder window's start, parsed from the saved "HH:mm" text; they
	 * seed the start picker and are the bound the end picker checks against.
	 */
	private int mStartHour = 8;
	private int mStartMinute = 0;

	/**
	 * End of the window, seeding the end picker; 20 and 0 match DEFAULT_END_TIME so the fields and
	 * the label agree before any preference is read.
	 */
	private int mEndHour = 20;
	private int mEndMinute = 0;

	/**
	 * Preference keys exposed as public constants for code outside this screen; changing a value
	 * leaves data saved under the old key unread.
	 */
	public static final String PREF_SERVICE_OUT = "moreServiceOut";
	public static final String PREF_SERVICE_IN = "moreServiceIn";
	public static final String PREF_SERVICE_RATE_OUT = "moreServiceRateOut";
	public static final String PREF_SERVICE_RATE_IN = "moreServiceRateIn";
	public static final String PREF_SERVICE_ALL = "moreServiceState";

	public static final String PREF_SERVICE_TIME_LIMIT_VALUE = "moreServiceTimeLimitValue";
	public static final String PREF_SERVICE_TIME_STARTVALUE = "moreServiceTimeStartValue";
	public static final String PREF_SERVICE_TIME_ENDVALUE = "moreServiceTimeEndValue";

	/**
	 * Defaults must stay in the "HH:mm" form that initDefaultSetting splits on ':' and that the
	 * pickers write.
	 */
	public static final String DEFAULT_START_TIME = "08:00";
	public static final String DEFAULT_END_TIME = "20:00";

	/**
	 * Routes clicks from the two time labels and the two buttons; setListener attaches one shared
	 * instance to all four.
	 */
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_start_time:
				showStartTimePickerDialog();
				break;
			case R.id.tv_end_time:
				showEndTimePickerDialog();
				break;

			case R.id.btn_record:
				RecordActivity.actionRecord(mActivity);
				break;

			case R.id.btn_clear_setting:
				showConfirmDialog();
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Turns the checked radio button into a day count (0 for every time, then 1, 7 or 30) and
	 * saves it under the key of the group that changed. Any other id, including -1 from a cleared
	 * group, saves 0.
	 */
	private class RateCheckedListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (group == mRgOut) {
				int outValue = 0;
				switch (checkedId) {
				case R.id.setting_every_time:
					outValue = 0;
					break;
				case R.id.setting_one_day:
					outValue = 1;
					break;
				case R.id.setting_seven_day:
					outValue = 7;
					break;
				case R.id.setting_thirty_day:
					outValue = 30;
					break;

				default:
					break;
				}
				mPreferences.edit().putInt(PREF_SERVICE_RATE_OUT, outValue).commit();
			}

			if (group == mRgIn) {
				int inValue = 0;
				switch (checkedId) {
				case R.id.setting_every_time1:
					inValue = 0;
					break;
				case R.id.setting_one_day1:
					inValue = 1;
					break;
				case R.id.setting_seven_day1:
					inValue = 7;
					break;
				case R.id.setting_thirty_day1:
					inValue = 30;
					break;

				default:
					break;
				}
				mPreferences.edit().putInt(PREF_SERVICE_RATE_IN, inValue).commit();
			}

		}
	}

	/**
	 * Each toggle shows or hides its own panel and saves its state; the time toggle also swaps the
	 * label text between the limited and the unlimited wording.
	 */
	private class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView == mTBtnIn) {
				if (isChecked) {
					mLinearIn.setVisibility(View.VISIBLE);
				} else {
					mLinearIn.setVisibility(View.GONE);
				}

				mPreferences.edit().putBoolean(PREF_SERVICE_IN, isChecked).commit();
			} else if (buttonView == mTBtnOut) {
				if (isChecked) {
					mLinearOut.setVisibility(View.VISIBLE);
				} else {
					mLinearOut.setVisibility(View.GONE);
				}

				mPreferences.edit().putBoolean(PREF_SERVICE_OUT, isChecked).commit();
			} else if (buttonView == mTBtnTime) {
				if (isChecked) {
					mLinearTime.setVisibility(View.VISIBLE);
					mTvTime.setText("提醒时间段");
				} else {
					mLinearTime.setVisibility(View.GONE);
					mTvTime.setText("提醒时间段无限制");
				}

				mPreferences.edit().putBoolean(PREF_SERVICE_TIME_LIMIT_VALUE, isChecked).commit();
			} else if (buttonView == mTBtnAll) {
				if (isChecked) {
					mLinearAll.setVisibility(View.VISIBLE);
				} else {
					mLinearAll.setVisibility(View.GONE);
				}

				mPreferences.edit().putBoolean(PREF_SERVICE_ALL, isChecked).commit();
			}

		}

	}

	/**
	 * Entry point for other screens; it passes no extras, since all state comes from preferences.
	 */
	public static void actionPush(Activity activity) {
		Intent intent = new Intent(activity, PushActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push);

		// Order matters: the views must exist before the listeners attach, and the listeners must
		// be attached before initDefaultSetting so that restored toggles also update their panels.
		initView();
		setListener();
		initDefaultSetting();
	}

	/**
	 * Restores saved settings into the widgets. A missing in-rate key is taken as a first run and
	 * seeds 7-day rates and the default window. Otherwise each saved day count picks its radio
	 * button, and a value outside 0, 1, 7 and 30 leaves the group as laid out.
	 */
	private void initDefaultSetting() {

		if (!mPreferences.contains(PREF_SERVICE_RATE_IN)) {
			mPreferences.edit().putInt(PREF_SERVICE_RATE_IN, 7).commit();
			mPreferences.edit().putInt(PREF_SERVICE_RATE_OUT, 7).commit();
			mPreferences.edit().putString(PREF_SERVICE_TIME_STARTVALUE, DEFAULT_START_TIME).commit();
			mPreferences.edit().putString(PREF_SERVICE_TIME_ENDVALUE, DEFAULT_END_TIME).commit();
		} else {
			int outValue = mPreferences.getInt(PREF_SERVICE_RATE_OUT, 0);
			if (outValue == 0) {
				mRgOut.check(R.id.setting_every_time);
			} else if (outValue == 1) {
				mRgOut.check(R.id.setting_one_day);
			} else if (outValue == 7) {
				mRgOut.check(R.id.setting_seven_day);
			} else if (outValue == 30) {
				mRgOut.check(R.id.setting_thirty_day);
			}

			int inValue = mPreferences.getInt(PREF_SERVICE_RATE_IN, 0);
			if (inValue == 0) {
				mRgIn.check(R.id.setting_every_time1);
			} else if (inValue == 1) {
				mRgIn.check(R.id.setting_one_day1);
			} else if (inValue == 7) {
				mRgIn.check(R.id.setting_seven_day1);
			} else if (inValue == 30) {
				mRgIn.check(R.id.setting_thirty_day1);
			}
		}

		// Falls back to the defaults when no time has been saved.
		mTvStartTime.setText(mPreferences.getString(PREF_SERVICE_TIME_STARTVALUE, DEFAULT_START_TIME));

		mTvEndTime.setText(mPreferences.getString(PREF_SERVICE_TIME_ENDVALUE, DEFAULT_END_TIME));

		// setChecked runs ToggleCheckedListener when the state changes, which sets the panel's
		// visibility and writes the same value back.
		mTBtnAll.setChecked(mPreferences.getBoolean(PREF_SERVICE_ALL, false));
		mTBtnOut.setChecked(mPreferences.getBoolean(PREF_SERVICE_OUT, false));
		mTBtnIn.setChecked(mPreferences.getBoolean(PREF_SERVICE_IN, false));
		mTBtnTime.setChecked(mPreferences.getBoolean(PREF_SERVICE_TIME_LIMIT_VALUE, false));

		// Rebuilds the picker fields from the label text, so "08:00" splits into 8 and 0. Text
		// without ':' keeps the field defaults, and a non-numeric part makes parseInt throw
		// NumberFormatException.
		String startTime = mTvStartTime.getText().toString();
		if (!TextUtils.isEmpty(startTime) && startTime.contains(":")) {
			mStartHour = Integer.parseInt(startTime.split(":")[0]);
			mStartMinute = Integer.parseInt(startTime.split(":")[1]);
		}

		String endTime = mTvEndTime.getText().toString();
		if (!TextUtils.isEmpty(endTime) && endTime.contains(":")) {
			mEndHour = Integer.parseInt(endTime.split(":")[0]);
			mEndMinute = Integer.parseInt(endTime.split(":")[1]);
		}

	}

	/**
	 * One instance of each listener class serves all of its views; the listeners tell the views
	 * apart by id or by reference.
	 */
	private void setListener() {
		ClickListener clickListener = new ClickListener();
		mBtnClearSettings.setOnClickListener(clickListener);
		mTvStartTime.setOnClickListener(clickListener);
		mTvEndTime.setOnClickListener(clickListener);
		mBtnRecord.setOnClickListener(clickListener);

		ToggleCheckedListener checkedListener = new ToggleCheckedListener();
		mTBtnIn.setOnCheckedChangeListener(checkedListener);
		mTBtnTime.setOnCheckedChangeListener(checkedListener);
		mTBtnOut.setOnCheckedChangeListener(checkedListener);
		mTBtnAll.setOnCheckedChangeListener(checkedListener);

		RateCheckedListener rateCheckedListener = new RateCheckedListener();
		mRgIn.setOnCheckedChangeListener(rateCheckedListener);
		mRgOut.setOnCheckedChangeListener(rateCheckedListener);

	}

	/**
	 * Every widget looked up here is compared by reference in the listeners, so this must run
	 * before setListener.
	 */
	private void initView() {
		mBtnClearSettings = (Button) findViewById(R.id.btn_clear_setting);
		mBtnRecord = (Button) findViewById(R.id.btn_record);

		mLinearIn = (LinearLayout) findViewById(R.id.linear_in_service);
		mLinearOut = (LinearLayout) findViewById(R.id.linear_out_service);
		mLinearAll = (LinearLayout) findViewById(R.id.linear_all_service);
		mLinearTime = (LinearLayout) findViewById(R.id.linear_time_service);

		mTBtnIn = (ToggleButton) findViewById(R.id.tbtn_in);
		mTBtnOut = (ToggleButton) findViewById(R.id.tbtn_out);
		mTBtnIn = (ToggleButton) findViewById(R.id.tbtn_in);
		mTBtnTime = (ToggleButton) findViewById(R.id.tbtn_time);
		mTBtnAll = (ToggleButton) findViewById(R.id.tbtn_all);
		mRgIn = (RadioGroup) findViewById(R.id.rg_in);
		mRgOut = (RadioGroup) findViewById(R.id.rg_out);
		mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
		mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
		mTvTime = (TextView) findViewById(R.id.tv_time);

	}

	/**
	 * Opens a 24-hour picker at the current start time. On confirm it stores the fields, zero-pads
	 * the values to "HH:mm" and saves the text: 9 and 5 become "09:05", and 14 and 0 become
	 * "14:00".
	 */
	private void showStartTimePickerDialog() {
		TimePickerDialog.OnTimeSetListener callBack = new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				mStartHour = hourOfDay;
				mStartMinute = minute;

				String timeText = "";
				if (mStartHour < 10) {
					timeText = "0" + mStartHour;
				} else {
					timeText = "" + mStartHour;
				}

				if (mStartMinute == 0) {
					timeText += ":00";
				} else if (mStartMinute < 10) {
					timeText += ":0" + mStartMinute;
				} else {
					timeText += ":" + mStartMinute;
				}

				mTvStartTime.setText(timeText);
				mPreferences.edit().putString(PREF_SERVICE_TIME_STARTVALUE, timeText).commit();
			}
		};
		TimePickerDialog dialog = new TimePickerDialog(mActivity, callBack, mStartHour, mStartMinute, true);
		dialog.setTitle("开始时间");
		dialog.show();
	}

	/**
	 * Works like the start picker, but saves only when the end is not before the start, comparing
	 * hours and then minutes. With a start of 08:30, an end of 08:15 is rejected with a toast and
	 * the label and preference keep their old value, while 08:30 itself is accepted.
	 */
	private void showEndTimePickerDialog() {
		TimePickerDialog.OnTimeSetListener callBack = new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				mEndHour = hourOfDay;
				mEndMinute = minute;

				if (mEndHour < mStartHour || (mEndHour == mStartHour && mEndMinute < mStartMinute)) {
					mActivity.showToast("结束时间应该大于开始时间");
				} else {
					String timeText = "";
					if (mEndHour < 10) {
						timeText = "0" + mEndHour;
					} else {
						timeText = "" + mEndHour;
					}

					if (mEndMinute == 0) {
						timeText += ":00";
					} else if (mEndMinute < 10) {
						timeText += ":0" + mEndMinute;
					} else {
						timeText += ":" + mEndMinute;
					}

					mTvEndTime.setText(timeText);
					mPreferences.edit().putString(PREF_SERVICE_TIME_ENDVALUE, timeText).commit();
				}

			}
		};
		TimePickerDialog dialog = new TimePickerDialog(mActivity, callBack, mEndHour, mEndMinute, true);
		dialog.setTitle("结束时间");
		dialog.show();
	}

	/**
	 * Asks for confirmation, then clears the image loader's disk and memory caches and restores
	 * the defaults. All four toggles are turned on and both rates set to seven days, which the
	 * listeners persist when the state changes, and the default times are written directly and
	 * shown in the labels.
	 */
	private void showConfirmDialog() {
		new AlertDialog.Builder(mActivity).setTitle("清除设置").setMessage("清除后将还原至默认设置，确认要清除所有设置？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						ImageLoader.getInstance().clearDiskCache();
						ImageLoader.getInstance().clearMemoryCache();
						mTBtnIn.setChecked(true);
						mTBtnOut.setChecked(true);
						mTBtnTime.setChecked(true);
						mTBtnAll.setChecked(true);
						mRgIn.check(R.id.setting_seven_day1);
						mRgOut.check(R.id.setting_seven_day);

						mPreferences.edit().putString(PREF_SERVICE_TIME_STARTVALUE, DEFAULT_START_TIME).commit();
						mPreferences.edit().putString(PREF_SERVICE_TIME_ENDVALUE, DEFAULT_END_TIME).commit();
						mTvStartTime
								.setText(getPreferences().getString(PREF_SERVICE_TIME_STARTVALUE, DEFAULT_START_TIME));
						mTvEndTime.setText(getPreferences().getString(PREF_SERVICE_TIME_ENDVALUE, DEFAULT_END_TIME));
						// The pickers open at, and the end is checked against, the default times too.
						mStartHour = 8;
						mStartMinute = 0;
						mEndHour = 20;
						mEndMinute = 0;
						mActivity.showToast("清除完毕");

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Supplies the screen title from a string resource.
	 */
	@Override
	public CharSequence getActivityTitle() {
		return getString(R.string.tv_activity_push);
	}

}
