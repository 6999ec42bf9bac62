/*
 * Shows traffic statistics for one company. onCreate reads the company id from the launching
 * intent, builds a GET URL with it and starts an asynchronous request with the activity as its
 * callback. onResponse runs on a network thread and parses the body with Gson into a FlowItem.
 * Only when its s list has entries does it hand the item to onGetFlowDataFinished on the UI
 * thread, which fills the today figure, two inflated lists and the month, year and total figures.
 * A failed request, an unsuccessful status, an empty body, or a parsed item with no s entries all
 * end in onFailure, which hides the progress hint and shows the container unfilled. initView runs
 * before the request starts because the callbacks use the view fields.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.FlowItem;
import com.garvinex.aclient.util.OkHttpUtils;
import com.garvinex.aclient.view.TabViewPagerIndicator;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class FlowActivity extends BaseActivity {

    private TabViewPagerIndicator mTabViewPagerIndicator;

    private LinearLayout mLinearFlowContainer;
    private TextView mTvToday;
    private LinearLayout mLinear1;
    private LinearLayout mLinear2;
    private long mCompanyId;

    private static final String EXTRA_COMPANY_ID = "company_id";

    /**
     * Starts the screen for the given company; the id travels as a long extra under
     * EXTRA_COMPANY_ID.
     */
    public static void actionFlow(Activity activity, long companyId) {
        Intent intent = new Intent(activity, FlowActivity.class);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        activity.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow);
        initView();

        // Falls back to Constants.DEFAULT_COMPANY_ID when the intent carries no extra; for example
        // a companyId of 42 produces a URL ending in id=42.
        mCompanyId = getIntent().getLongExtra(EXTRA_COMPANY_ID, Constants.DEFAULT_COMPANY_ID);
        String flowUrl = "http://flow.service.example/getFlow?view=mobile&type=a&id=" + mCompanyId;
        Request flowRequest = new Request.Builder().url(flowUrl).build();
        // The hint stays up until either onFailure or onGetFlowDataFinished hides it.
        showProgressDialoghint();
        OkHttpUtils.asyncExecute(flowRequest, this);
    }

    private void initView() {
        mLinearFlowContainer = (LinearLayout) findViewById(R.id.linear_flow_container);
        mTvToday = (TextView) findViewById(R.id.tv_today);

        mLinear1 = (LinearLayout) findViewById(R.id.linear_1_container);
        mLinear2 = (LinearLayout) findViewById(R.id.linear_2_container);

        mTabViewPagerIndicator = (TabViewPagerIndicator) findViewById(R.id.vpi_viewpager);
    }

    @Override
    public CharSequence getActivityTitle() {
        return getString(R.string.tv_activity_flow);
    }

    @Override
    public void onFailure(Request request, IOException e) {
        hideProgressDialogHint();
        // Visibility is changed on the UI thread because this method is also reached from
        // onResponse, which runs on a network thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLinearFlowContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (response.isSuccessful()) {
            final String json = response.body().string();
            System.out.println("json = " + json);
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                final FlowItem flowItem = gson.fromJson(json, FlowItem.class);
                // The s list decides success: a body that parses but has a null or empty s is
                // handled like a failed request, even when k or the totals are present.
                if (flowItem != null && flowItem.s != null && !flowItem.s.isEmpty()) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onGetFlowDataFinished(flowItem);
                        }
                    });
                    return;
                }
            }
        }
        // Passes a null exception; onFailure in this class does not read it.
        onFailure(response.request(), null);
    }

    /**
     * Each entry of k becomes one inflated row in mLinear1 and each entry of s one row in
     * mLinear2; rows are appended to whatever the containers already hold.
     */
    private void onGetFlowDataFinished(FlowItem flowItem) {
        hideProgressDialogHint();
        if (flowItem != null) {
            mLinearFlowContainer.setVisibility(View.VISIBLE);

            // Concatenating with "" turns the number into text, so the CharSequence overload of
            // setText is used rather than the int overload that takes a resource id.
            mTvToday.setText("" + flowItem.d);

            System.out.println("flowItem.k = " + flowItem.k);
            if (flowItem.k != null && !flowItem.k.isEmpty()) {
                for (FlowItem.KV kv : flowItem.k) {
                    View view = LayoutInflater.from(mActivity).inflate(R.layout.list_flow_item, null);
                    mLinear1.addView(view);

                    TextView textView = (TextView) view.findViewById(R.id.tv_text);
                    TextView textViewCount = (TextView) view.findViewById(R.id.tv_count);
                    textView.setText(kv.key);
                    textViewCount.setText("" + kv.views);
                }
            }

            if (flowItem.s != null && !flowItem.s.isEmpty()) {
                for (FlowItem.KV kv : flowItem.s) {
                    View view = LayoutInflater.from(mActivity).inflate(R.layout.list_flow_item, null);
                    mLinear2.addView(view);

                    TextView textView = (TextView) view.findViewById(R.id.tv_text);
                    TextView textViewCount = (TextView) view.findViewById(R.id.tv_count);
                    textView.setText(kv.key);
                    textViewCount.setText("" + kv.views);
                }
            }

            ((TextView) findViewById(R.id.tv_month_flow)).setText("" + flowItem.m);
            ((TextView) findViewById(R.id.tv_year_flow)).setText("" + flowItem.y);
            ((TextView) findViewById(R.id.tv_total_flow)).setText("" + flowItem.t);

        }
    }




}
