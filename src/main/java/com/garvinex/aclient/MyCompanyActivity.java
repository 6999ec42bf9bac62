/*
 * Hosts one fragment for a section of the user's company, picked by the type extra. actionCommony
 * packs the MyCompanyItem and type, and onCreate maps the type to a fragment built from that item.
 * On a fresh start the fragment is added to the container; on recreation the instance the fragment
 * manager restored is used instead. The title and activity results are both passed on to the
 * hosted fragment.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.base.BaseFragment;
import com.garvinex.aclient.fragment.MyCompanyInfoFragment;
import com.garvinex.aclient.fragment.MyCompanyIntroduceFragment;
import com.garvinex.aclient.fragment.MyCompanyLogoFragment;
import com.garvinex.aclient.fragment.MyCompanyMainProductFragment;
import com.garvinex.aclient.mvp.model.MyCompanyItem;

public class MyCompanyActivity extends BaseActivity {

	private static final String MY_COMPANY_ITEM = "mycompany_item";
	/**
	 * Type codes carried in the TYPE extra; TYPE_MAP and unknown values have no case below and end
	 * up with the info fragment.
	 */
	public static final int TYPE_INFO = 0;
	public static final int TYPE_INTRODUCE = 1;
	public static final int TYPE_PRODUCT = 2;
	public static final int TYPE_LOGO = 3;
	public static final int TYPE_MAP = 4;
	private static final String TYPE = "type";
	private static final String TITLE = "title";
	private MyCompanyItem mMyCompanyItem;
	private BaseFragment mBaseFragment;
	private int mType;

	public static void actionCommony(Activity activity, MyCompanyItem myCompanyItem, int type) {
		Intent intent = new Intent(activity, MyCompanyActivity.class);
		intent.putExtra(MY_COMPANY_ITEM, myCompanyItem);
		intent.putExtra(TYPE, type);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window resizes for the soft keyboard, and the keyboard starts hidden.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		setContentView(R.layout.activity_my_company_common);
		mMyCompanyItem = (MyCompanyItem) getIntent().getSerializableExtra(MY_COMPANY_ITEM);
		// A launch without the type extra shows TYPE_INFO.
		mType = getIntent().getIntExtra(TYPE, TYPE_INFO);

		System.out.println(" MyCompanyActivity  mmCompanyItem = " + mMyCompanyItem);

		// Built before the switch so mBaseFragment is non-null for TYPE_MAP or any unmatched type,
		// which the default branch leaves unchanged.
		mBaseFragment = MyCompanyInfoFragment.newInstance(mMyCompanyItem);

		switch (mType) {
		case TYPE_INFO:
			mBaseFragment = MyCompanyInfoFragment.newInstance(mMyCompanyItem);
			break;

		case TYPE_INTRODUCE:
			mBaseFragment = MyCompanyIntroduceFragment.newInstance(mMyCompanyItem);
			break;

		case TYPE_PRODUCT:
			mBaseFragment = MyCompanyMainProductFragment.newInstance(mMyCompanyItem);
			break;

		case TYPE_LOGO:
			mBaseFragment = MyCompanyLogoFragment.newInstance(mMyCompanyItem);
			break;

		default:
			break;
		}
		// Recreated with saved state, the restored fragment is already shown.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frame_center_container, mBaseFragment).commit();
		} else {
			// Replaces the freshly built instance, so the title and forwarded results reach the
			// fragment that is actually attached.
			mBaseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.frame_center_container);
		}

	}

	@Override
	public CharSequence getActivityTitle() {
		// Relies on mBaseFragment being set by onCreate.
		return mBaseFragment.getFragmentTitle();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(" activity requestCode = " + requestCode + " resultCode = " + resultCode
				+ " data = " + data);
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on to the hosted fragment after the base handling.
		if (mBaseFragment != null)
			mBaseFragment.onActivityResult(requestCode, resultCode, data);
	}
}
