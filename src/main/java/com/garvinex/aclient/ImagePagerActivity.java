/*
 * Shows a swipeable gallery of images with a "current / total" page counter. Each image also has a
 * title and an HTML caption. Callers build the intent through one of the two static startActivity
 * overloads, which turn product items, photo items or a single URL into three parallel string
 * lists. onCreate reads the lists back, passes them to the inner fragment adapter and uses a page
 * listener to keep the caption and counter matched to the visible page. Taps inside an image
 * fragment arrive through onImageDetailFragmentClick, which shows or hides the caption panel with
 * slide animations.
 */
package com.garvinex.aclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.fragment.ImageDetailFragment;
import com.garvinex.aclient.mvp.model.CompanyPhotoItem;
import com.garvinex.aclient.mvp.model.CompanyProductItem;
import com.garvinex.aclient.view.photoview.HackyViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览器.
 */
public class ImagePagerActivity extends BaseActivity implements View.OnClickListener, ImageDetailFragment.ImageDetailFragmentListener {

    /**
     * Intent extra keys shared by the two startActivity builders and onCreate, so a renamed key
     * must change on both sides.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    public static final String EXTRA_IMAGE_INDEX = "image_index";

    public static final String EXTRA_IMAGE_COUNT = "image_size_count";
    
    public static final String EXTRA_IMAGE_TITLE = "image_title";
    
    public static final String EXTRA_IMAGE_CONTENT = "image_content";
    
    public static final String EXTRA_ONLY_IMAGE = "only_image";
    

    /**
     * Bundle key for the visible page; on recreation the value stored under it replaces the start
     * index from the intent.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    
    /**
     * Intent key for the gallery's main title, which getActivityTitle returns unchanged.
     */
    public static final String TITLE = "title";

    private HackyViewPager mPager;

    private int pagerPosition;
    
    private String title;
    
    private TextView titleTV;

    private TextView pageCurrentTV;
    
    private TextView pageCountTV;
    
    private TextView contentTV;

    private RelativeLayout contentLY;

    
    /**
     * Parallel lists: entry i of each list belongs to page i, and the caption code indexes titles
     * and contents with the pager position directly, so the three lists are expected to have equal
     * length.
     */
    private List<String> urls;
    private List<String> contents;
    private List<String> titles;
    
    /**
     * Copied from EXTRA_ONLY_IMAGE; while true, the caption panel stays invisible and taps never
     * bring it back.
     */
    private boolean onlyPic = false;
    
    private Animation showAnimation, hideAnimation;
    
    
    /**
     * 启动本图集界面.
     * @param context            context
     * @param position           当前位置，第几幅图
     * @param count              图集数量
     * @param serialItems        产品/相册内容项
     * @param title              图集主标题
     */
    public static void startActivity(Context context, int position, int count, Serializable serialItems, String title){
        // The payload is cast to a list, and the class of its first element decides how every
        // element is read, so the list must hold only one item type.
        List<Object> items = (List<Object>)serialItems;
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra(EXTRA_IMAGE_INDEX, position);
        intent.putExtra(EXTRA_IMAGE_COUNT, count);
        intent.putExtra(TITLE, title);
        
        ArrayList<String> urls = new ArrayList<String>();
        ArrayList<String> titiles = new ArrayList<String>();
        ArrayList<String> contents = new ArrayList<String>();
        if( items.get(0) instanceof CompanyProductItem ){
            for(int i = 0; i < items.size(); ++i){
                CompanyProductItem item = (CompanyProductItem)items.get(i);
                // The "{0}" token in the image path is replaced with "1", so "pic_{0}.jpg" becomes
                // "pic_1.jpg".
                urls.add(item.image.replace("{0}", "1"));
                titiles.add(item.productname);
                String contentStr = item.summary;
                // A product's caption is its summary; an empty summary falls back to the full
                // content text.
                contents.add( contentStr.length() > 0 ? contentStr : item.content );
            }
        }else if( items.get(0) instanceof CompanyPhotoItem ){
            for(int i = 0; i < items.size(); ++i){
                CompanyPhotoItem item = (CompanyPhotoItem)items.get(i);
                urls.add(item.filepath.replace("{0}", "1"));
                titiles.add(item.medianame);
                contents.add(item.summary);
            }
        }
        intent.putStringArrayListExtra(EXTRA_IMAGE_URLS, urls);
        intent.putStringArrayListExtra(EXTRA_IMAGE_TITLE, titiles);
        intent.putStringArrayListExtra(EXTRA_IMAGE_CONTENT, contents);
        context.startActivity(intent);
    }
    
    
    /**
     * 只显示图片.
     */
    public static void startActivity(Context context, String imageUrl, String title){
        // Single-image variant: it opens at index 0 of 1 and adds empty title and caption entries
        // so each parallel list still has one element at position 0.
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra(EXTRA_IMAGE_INDEX, 0);
        intent.putExtra(EXTRA_IMAGE_COUNT, 1);
        intent.putExtra(TITLE, title);
        
        ArrayList<String> urls = new ArrayList<String>();
        ArrayList<String> titiles = new ArrayList<String>();
        ArrayList<String> contents = new ArrayList<String>();
        urls.add(imageUrl);
        titiles.add("");
        contents.add("");
        intent.putStringArrayListExtra(EXTRA_IMAGE_URLS, urls);
        intent.putStringArrayListExtra(EXTRA_IMAGE_TITLE, titiles);
        intent.putStringArrayListExtra(EXTRA_IMAGE_CONTENT, contents);
        // Makes onCreate and the tap handler keep the caption panel hidden for this single image.
        intent.putExtra(EXTRA_ONLY_IMAGE, true);
        context.startActivity(intent);
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);

        title = getIntent().getStringExtra(TITLE);
        
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // A saved page index from STATE_POSITION wins over the intent's start index, so the pager
        // returns to the last page viewed.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        titles = getIntent().getStringArrayListExtra(EXTRA_IMAGE_TITLE);
        contents = getIntent().getStringArrayListExtra(EXTRA_IMAGE_CONTENT);
        onlyPic = getIntent().getBooleanExtra(EXTRA_ONLY_IMAGE, false);
        
        contentLY = (RelativeLayout)findViewById(R.id.contentLY);
        
        titleTV = (TextView)findViewById(R.id.titleTV);

        pageCurrentTV = (TextView)findViewById(R.id.pageCurrentTV);
        pageCountTV = (TextView)findViewById(R.id.pageCountTV);
        
        contentTV = (TextView)findViewById(R.id.contentTV);
        
        // Counter and caption are filled for the start page here; the page listener below keeps
        // them current on later page changes.
        if( onlyPic ){
            contentLY.setVisibility(View.INVISIBLE);
        }else{
            contentTV.setText( Html.fromHtml(contents.get(pagerPosition)) );
            titleTV.setText( Html.fromHtml(titles.get(pagerPosition)) );
        }
        
        // The counter is 1-based: with 5 URLs and position 2 it shows "3" next to "/5".
        pageCurrentTV.setText((pagerPosition+1)+"");
        pageCountTV.setText("/"+urls.size());

        mPager = (HackyViewPager)findViewById(R.id.pager);
        // The adapter receives the same list objects the activity reads captions from, so both see
        // identical data.
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls, titles, contents);
        mPager.setAdapter(mAdapter);
        getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Each page change refreshes the counter, caption and title from the same index; in
            // image-only mode these are empty strings inside a hidden panel.
            @Override
            public void onPageSelected(int position) {
                pageCurrentTV.setText((position+1)+"");
                pageCountTV.setText("/"+urls.size());
                
                contentTV.setText( Html.fromHtml(contents.get(position)) );
                titleTV.setText( Html.fromHtml(titles.get(position)) );
            }
            
        });

        // The jump to the start page happens after the listener is attached.
        mPager.setCurrentItem(pagerPosition);
        
        // Both animations are loaded once and reused by every caption toggle.
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.view_show_bottom_to_top);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.view_hide_top_to_bottom);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the pager's current page so that onCreate can restore it from STATE_POSITION.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    /**
     * Builds one ImageDetailFragment per page on demand; as a FragmentStatePagerAdapter it may
     * destroy off-screen fragments and keep only their saved state.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public List<String> urls = new ArrayList<String>();
        public List<String> titles = new ArrayList<String>();
        public List<String> contents = new ArrayList<String>();

        public ImagePagerAdapter(FragmentManager fm, List<String> urls, List<String> titles, List<String> contents) {
            super(fm);
            this.urls = urls;
            this.titles = titles;
            this.contents = contents;
        }

        @Override
        public int getCount() {
            // The page count comes only from the URL list, so titles and contents may be shorter
            // without changing the number of pages.
            return urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = urls.get(position);
            String title = "";
            // A missing title or caption at this index (a short or null list) leaves the empty
            // default instead of throwing; the URL lookup above has no such guard.
            try{
                title = titles.get(position);
            }catch(Exception e){}
            
            String content = "";
            try{
                content = contents.get(position);
            }catch(Exception e){}
            return ImageDetailFragment.newInstance(url, title, content);
        }

    }

    @Override
    public CharSequence getActivityTitle() {
        return this.title;
    }


    @Override
    public void onImageDetailFragmentClick() {
        // In image-only mode a tap just keeps the panel hidden.
        if( onlyPic ){
            contentLY.setVisibility(View.INVISIBLE);
        }else{
            // Otherwise each tap flips the panel's visibility and plays the animation that matches
            // the new state.
            if( contentLY.getVisibility() == View.VISIBLE ){
                contentLY.setVisibility(View.INVISIBLE);
                contentLY.startAnimation(hideAnimation);
            }else{
                contentLY.setVisibility(View.VISIBLE);
                contentLY.startAnimation(showAnimation);
            }
        }
    }

}
