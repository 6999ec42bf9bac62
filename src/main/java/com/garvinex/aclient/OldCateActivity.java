/*
 * Category browser that stacks OldCateFragment instances. onCreate adds a root fragment for the
 * category from the intent, which may be null. nextCate adds a fragment for a picked child on the
 * back stack and appends the child's name in red to the breadcrumb container. Back presses pop the
 * stack while entries remain. A back-stack listener resets the title from whichever fragment is
 * then on top, falling back to the default title string.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.fragment.OldCateFragment;
import com.garvinex.aclient.mvp.model.ChildCateDetailItem;

public class   OldCateActivity extends BaseActivity {
    private boolean mFromMyCompany  = false;
    private static final String EXTRA_FROM_MY_COMPANY = "from_my_company";


    private static final String EXTRA_CATE_ITEM = "cate_item";

    private LinearLayout mLinearCateContainer;
    private OldCateFragment mOldCateFragment;

    private ChildCateDetailItem mCateItem; // 当前的分类
    /**
     * Three launch variants; a missing flag reads as false and a missing category as null, which
     * starts from the root level.
     */
    public static void actionoldCate(Activity activity){
        Intent intent = new Intent(activity,OldCateActivity.class);
        activity.startActivity(intent);
    }

    public static void actionoldCate(Activity activity,boolean isFromMyCompany){ // 从编辑信息进入的
        Intent intent = new Intent(activity,OldCateActivity.class);
        intent.putExtra(EXTRA_FROM_MY_COMPANY, isFromMyCompany);
        activity.startActivity(intent);
    }

    public static void actionoldCate(Activity activity, boolean isFromMyCompany, ChildCateDetailItem item) {
        Intent intent = new Intent(activity, OldCateActivity.class);
        intent.putExtra(EXTRA_FROM_MY_COMPANY, isFromMyCompany);
        intent.putExtra(EXTRA_CATE_ITEM, item);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_cate);
        initView();
        mFromMyCompany = getIntent().getBooleanExtra(EXTRA_FROM_MY_COMPANY, false);
        mCateItem = (ChildCateDetailItem) getIntent().getSerializableExtra(EXTRA_CATE_ITEM);
        // The root fragment is added without addToBackStack, so a back press with no stack entries
        // finishes the activity rather than removing it.
        mOldCateFragment = OldCateFragment.newInstance(mCateItem);
        getSupportFragmentManager().beginTransaction().add(R.id.frame_city_container, mOldCateFragment).commit();
        addCurrentCateHint();
    }

    /**
     * 增加一个当前分类的状态提示符
     */
    private void addCurrentCateHint() {
     if(mCateItem != null){
            View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_next_cate_item, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_text);
            textView.setTextColor(Color.RED);
            textView.setText(mCateItem.name);
            View imageView = view.findViewById(R.id.iv_image);
         imageView.setVisibility(View.GONE);
         mLinearCateContainer.addView(view); // 木有监听事件


        }

    }


    private void initView() {
       mLinearCateContainer = (LinearLayout) findViewById(R.id.linear_cate_container);
    }

    public boolean isFromMyCompany(){
        return mFromMyCompany;
    }

    /**
     * Makes cateItem current, updates the title and the breadcrumb, and pushes a fragment for it
     * so that back returns to the previous level.
     */
    public void nextCate(ChildCateDetailItem cateItem) { // 列表被点击 放入当前的使用item
        mCateItem = cateItem;
        setTitleText(mCateItem.name);
        addCurrentCateHint();
        mOldCateFragment = OldCateFragment.newInstance(cateItem);
        // 压入栈
        getSupportFragmentManager().beginTransaction().add(R.id.frame_city_container, mOldCateFragment)
                .addToBackStack(null).commit();
        // 弹出栈
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                mOldCateFragment =
                        (OldCateFragment) getSupportFragmentManager().findFragmentById(R.id.frame_city_container);
                if(mOldCateFragment != null){
                    ChildCateDetailItem item = mOldCateFragment.getCurrentCateItem(); //显示当前的分类标识
                    String title = getString(R.string.tv_activity_old_cate);
                    if(item != null){
                        title  = item.name;
                    }
                    setTitleText(title);

                }
            }
        });





    }



    @Override
    public CharSequence getActivityTitle() {
        String title = getString(R.string.tv_activity_old_cate);
        if(mCateItem != null){
        }
        return title;
    }


    @Override
    public void onBackPressed() {
        // Sets the title from the fragment now referenced before popping; the back-stack listener
        // then sets it again from the new top fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            setTitleText(mOldCateFragment.getFragmentTitle());
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        switch (item.getItemId()) {
            // The action bar home button goes through the same back-stack handling as the back
            // key.
            case android.R.id.home:
                onBackPressed();
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }



}
