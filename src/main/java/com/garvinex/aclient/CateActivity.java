/*
 * Runs a drill-down category browser in which each level is an OldCateFragment stacked in
 * frame_city_container. The first level is added in onCreate without a back-stack entry, and
 * nextCate pushes each deeper level onto the back stack. A back-stack listener then re-reads the
 * top fragment and sets the title to its current item's name. Back and the home button pop one
 * level while any remain and otherwise leave the screen. The from_my_company extra is read once in
 * onCreate and exposed through isFromMyCompany.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.fragment.OldCateFragment;
import com.garvinex.aclient.mvp.model.ChildCateDetailItem;

public class CateActivity extends BaseActivity {
	private static final String EXTRA_FROM_MY_COMPANY = "from_my_company";
	private OldCateFragment mOldCateFragment;
	/**
	 * Stays false when the extra is absent, which is the case when the one-argument actionCate is
	 * used.
	 */
	private boolean mFromMyCompany = false;
	
	public static void actionCate(Activity activity) {
		Intent intent = new Intent(activity, CateActivity.class);
		activity.startActivity(intent);
	}
	
	public static void actionCate(Activity activity, boolean isFromMyCompany) {
		Intent intent = new Intent(activity, CateActivity.class);
		intent.putExtra(EXTRA_FROM_MY_COMPANY, isFromMyCompany);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cate);
		mFromMyCompany = getIntent().getBooleanExtra(EXTRA_FROM_MY_COMPANY, false);
		// Only a fresh start adds the root fragment; on recreation the manager has already
		// restored the levels, so adding another would stack a duplicate.
		if (savedInstanceState == null) {
			mOldCateFragment = OldCateFragment.newInstance();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frame_city_container, mOldCateFragment).commit();
		} else {
			// recreated: the fragment manager has put back the levels, the top one is current
			mOldCateFragment = (OldCateFragment) getSupportFragmentManager().findFragmentById(R.id.frame_city_container);
		}
	}
	
	public boolean isFromMyCompany() {
		return mFromMyCompany;
	}
	
	/**
	 * The title is set right away from the chosen item, and the new level is added rather than
	 * replaced, so the previous level stays underneath and one back-stack pop reveals it.
	 */
	public void nextCate(ChildCateDetailItem cateItem) {
		setTitleText(cateItem.name);
		mOldCateFragment = OldCateFragment.newInstance(cateItem);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.frame_city_container, mOldCateFragment)
				.addToBackStack(null).commit();

		getSupportFragmentManager().addOnBackStackChangedListener(
				new FragmentManager.OnBackStackChangedListener() {

					@Override
					public void onBackStackChanged() {
						// Runs after each push or pop, so the top fragment is the level now
						// showing; a null current item (the root level) falls back to the default
						// category title.
						mOldCateFragment = (OldCateFragment) getSupportFragmentManager()
								.findFragmentById(R.id.frame_city_container);
						if (mOldCateFragment != null) {
							ChildCateDetailItem currentItem = mOldCateFragment
									.getCurrentCateItem();
							String catename = getString(R.string.tv_activity_cate);
							if (currentItem != null) {
								catename = currentItem.name;
							}
							setTitleText(catename);
						}
					}
				});
	}

	@Override
	public CharSequence getActivityTitle() {
		return getString(R.string.tv_activity_cate);
	}
	
	@Override
	public void onBackPressed() {
		// A count above zero means at least one nested level is showing, so back pops that level
		// instead of leaving; the title is first taken from the current fragment's
		// getFragmentTitle.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			setTitleText(mOldCateFragment.getFragmentTitle());
			getSupportFragmentManager().popBackStack();
		} else {
			super.onBackPressed();	
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// The up arrow goes through onBackPressed so that it pops one level exactly like the back
		// key.
		case android.R.id.home:
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
