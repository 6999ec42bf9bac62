/*
 * Shows one company news item passed in the launching intent: the title as plain text, and the
 * content and creation time rendered through Html.fromHtml. actionNews puts the serializable item
 * into the intent, and onCreate reads it back after initView has bound the three text views.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.CompanyNewsItem;

public class CompanyNewsDetailActivity extends BaseActivity {

    private TextView mTvTitle;
    private TextView mTvDate;
    private TextView mTvContent;
    private CompanyNewsItem mCompanyNewsItem;
    private static final String EXTRA_COMPANY_NEWS = "company_news";

    public static void actionNews(Activity activity, CompanyNewsItem item) {

        Intent intent = new Intent(activity, CompanyNewsDetailActivity.class);
        intent.putExtra(EXTRA_COMPANY_NEWS, item);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_news_detail);
        initView();

        mCompanyNewsItem = (CompanyNewsItem) getIntent().getSerializableExtra(EXTRA_COMPANY_NEWS);
        // If the extra is missing, the views keep whatever text the layout gives them.
        if (mCompanyNewsItem != null) {
            mTvTitle.setText(mCompanyNewsItem.title);
            mTvContent.setText(Html.fromHtml(mCompanyNewsItem.content));
            // The date also goes through Html.fromHtml, so markup or entities in createtime are
            // rendered rather than shown raw.
            mTvDate.setText(Html.fromHtml(mCompanyNewsItem.createtime));
        }

    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_news_title);
        mTvContent = (TextView) findViewById(R.id.tv_news_content);
        mTvDate = (TextView) findViewById(R.id.tv_news_date);
    }

    @Override
    public CharSequence getActivityTitle() {
        return getString(R.string.tv_activity_company_news_detail);
    }

}
