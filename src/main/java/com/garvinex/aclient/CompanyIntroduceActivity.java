/*
 * Shows a company introduction text supplied by the caller. The static startActivity puts the text
 * into the intent under "introduceContent". onCreate reads it back and sets it on the TextView.
 * The title is a fixed string.
 */
package com.garvinex.aclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvinex.aclient.base.BaseActivity;

/**
 * 企业介绍页面
 */
public class CompanyIntroduceActivity extends BaseActivity implements View.OnClickListener {
    private TextView introduceTV;

    /**
     * The key must match the one read in onCreate. A null content leaves the TextView empty.
     */
    public static void startActivity(Context context, String introduceContent) {
        Intent intent = new Intent(context, CompanyIntroduceActivity.class);
        intent.putExtra("introduceContent", introduceContent);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_introduce);
        introduceTV= (TextView) findViewById(R.id.introduceTV);
        String content=getIntent().getStringExtra("introduceContent");
        introduceTV.setText(content);
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public CharSequence getActivityTitle() {
        // The title is a literal string, not a resource like the other activity's title.
        return "企业介绍";
    }


}
