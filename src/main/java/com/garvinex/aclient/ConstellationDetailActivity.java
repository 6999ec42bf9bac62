/*
 * Shows the detail for one constellation passed in through an intent extra. onCreate asks the
 * presenter for the detail by the item's enName, and the presenter's response arrives in
 * onResponse, which parses the JSON into a ConstellationDetailItem.
 * onGetConstellationDetailFinished then adds a ConstellationDetailFragment holding that item on
 * the UI thread. The screen title is built from the same passed item.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.fragment.ConstellationDetailFragment;
import com.garvinex.aclient.mvp.model.ConstellationDetailItem;
import com.garvinex.aclient.mvp.model.ConstellationItem;
import com.garvinex.aclient.mvp.presenter.ConstellationDetailPresenter;
import com.garvinex.aclient.mvp.presenter.impl.ConstellationDetailPresenterImpl;
import com.garvinex.aclient.mvp.view.ConstellationDetailView;
import com.garvinex.aclient.util.DataUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class ConstellationDetailActivity extends BaseActivity implements ConstellationDetailView {
	
	private ConstellationDetailPresenter mConstellationDetailPresenter;
	private static final String EXTRA_CONSTELLATION_ITEM = "constellation_item";
	private ConstellationItem mConstellationItem;
	
	public static void actionConstellation(Activity activity,
			ConstellationItem constellationItem) {
		Intent intent = new Intent(activity, ConstellationDetailActivity.class);
		// The ConstellationItem must be serializable to travel as an intent extra; onCreate reads
		// it back under the same key.
		intent.putExtra(EXTRA_CONSTELLATION_ITEM, constellationItem);
		activity.startActivity(intent);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_constellation);
		mConstellationItem = (ConstellationItem) getIntent().getSerializableExtra(EXTRA_CONSTELLATION_ITEM);
		mConstellationDetailPresenter = new ConstellationDetailPresenterImpl(this);
		// Relies on the extra being present, because enName is read from the item without a null
		// check.
		mConstellationDetailPresenter.doGetConstellationDetailItem(mConstellationItem.enName);
	}
	
	@Override
	public CharSequence getActivityTitle() {
		String title = "";
		if (mConstellationItem != null) {
			// The title appends a fixed suffix to the constellation's display name, and stays
			// empty when no item was passed.
			title = mConstellationItem.name + "运势";
		}
		return title;
	}
	
	@Override
	public void showProgressDialog() {
		mActivity.showProgressDialoghint();
	}

	@Override
	public void hideProgressDialog() {
		mActivity.hideProgressDialogHint();
	}

	@Override
	public void onFailure(Request request, IOException e) {
		hideProgressDialog();
	}

	@Override
	public void onResponse(Response response) throws IOException {
		// item stays null for an unsuccessful status or an empty body, and the finish callback
		// then shows nothing.
		ConstellationDetailItem item = null;
		if (response.isSuccessful()) {
			String json = response.body().string();
			if (!TextUtils.isEmpty(json)) {
				item = DataUtils.getConstellationDetailItem(json);
			}
		}
		 
		onGetConstellationDetailFinished(item);
	}

	@Override
	public void onGetConstellationDetailFinished(final ConstellationDetailItem item) {
		hideProgressDialog();
		// The fragment is added only for a parsed item; a null result just closes the progress
		// dialog.
		if (item != null) {
			// The fragment transaction is posted to the UI thread, because this method is reached
			// from the network callback.
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					getSupportFragmentManager().beginTransaction()
					.add(R.id.frame_center_container, ConstellationDetailFragment.newInstance(item))
					.commit();
				}
			});
		}
	}
	
}
