package com.garvinex.aclient.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvinex.aclient.R;
import com.garvinex.aclient.WebViewActivity;
import com.garvinex.aclient.adapter.life.NavGridAdapter;
import com.garvinex.aclient.base.BaseFragment;
import com.garvinex.aclient.mvp.model.NavItem;
import com.garvinex.aclient.util.AssetUtils;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DensityUtils;
import com.garvinex.aclient.view.common.CustomGridView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class NavFragment extends BaseFragment {
    private PtrClassicFrameLayout mPtrContainer;
    private LinearLayout mLinearNavContainer;
    private EditText mEtSearch;
    private Button mBtnSearch;
    private ImageView mIvImage;
    public static NavFragment newInstance() {
        return new NavFragment();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nav, null);
        initView(view);
        return view;
    }
    private void initView(View view) {
        mPtrContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_container);
        mLinearNavContainer = (LinearLayout) view.findViewById(R.id.linear_nav_continer);
        mEtSearch = (EditText) view.findViewById(R.id.et_search);
        mBtnSearch = (Button) view.findViewById(R.id.btn_search);
        mIvImage = (ImageView) view.findViewById(R.id.iv_image);
        // 搜索点击事件
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows a toast instead of navigating.
                if (TextUtils.isEmpty(mEtSearch.getText())) {
                    mActivity.showToast("请输入网址");
                } else {
                    gotoWeb(mEtSearch.getText().toString());
                }
            }
        });
        // 图片点击事件
        mIvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image does the same as the search button.
                if (TextUtils.isEmpty(mEtSearch.getText())) {
                    mActivity.showToast("请输入网址");
                } else {
                    gotoWeb(mEtSearch.getText().toString());
                }
            }
        });
    }
    private void gotoWeb(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)){
            url = "http://" + url;
        }
        intent.setData(Uri.parse(url));
        // The final URL string is what WebViewActivity receives.
        WebViewActivity.actionWebView(mActivity, url);

    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPtrContainer.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Returning false means a pull never starts a refresh.
                return false;
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout) {
                // Closes the refresh indicator two seconds after it starts.
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.refreshComplete();
                    }
                }, 2 * 1000);
            }
        });
        List<NavItem> navItems = DataUtils.getNavItems(AssetUtils.getLifeNav(mActivity));
        // Both sections are built only when exactly two entries parse; any other count, or null,
        // leaves the container empty. Order matters: entry 0 is the grid and entry 1 the
        // categories.
        if (navItems != null && navItems.size() == 2) {
            addPhoneNav(navItems.get(0));
            addCateNav(navItems.get(1));
        }
    }

    // 一级目录
    private void addPhoneNav(NavItem navItem) {
        // Section for the first entry: a title above a grid of all its sites, added to the
        // container before the category rows.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_nav_1, null);
        CustomGridView gridView = (CustomGridView) view.findViewById(R.id.custom_gv_gridview);
        TextView tvNavTitle = (TextView) view.findViewById(R.id.tv_nav_title);
        tvNavTitle.setText(navItem.title);
        gridView.setAdapter(new NavGridAdapter(mActivity, navItem.sites));
        mLinearNavContainer.addView(view);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Gets the site from the adapter by the tapped position instead of reading the
                // list directly.
                NavItem.Site site = (NavItem.Site) parent.getAdapter().getItem(position);
                gotoWeb(site.site.url);
            }
        });
    }

    // 二级目录
    private void addCateNav(NavItem navItem) {
        // The section title is a 40dp-high row with white background and black 16sp text.
        TextView tvNavTitle = new TextView(mActivity);
        tvNavTitle.setText(navItem.title);
        int height = DensityUtils.dpToPx(mActivity, 40);
        tvNavTitle.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is a quarter of the row height on every side, e.g. 120px height at 3x density
        // gives 30px padding.
        int padding = height / 4;
        tvNavTitle.setPadding(padding, padding, padding, padding);
        tvNavTitle.setBackgroundColor(0xffffffff);
        tvNavTitle.setTextColor(0xff000000);
        tvNavTitle.setTextSize(16);
        LinearLayout.LayoutParams navTitleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mLinearNavContainer.addView(tvNavTitle, navTitleLp);

        // One weighted params object is shared by every cell, so the cells in a row split its
        // width equally. A label plus four sites gives each cell one fifth.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 1);
        // Each type becomes its own row: a red "[type]" label followed by its sites.
        for (final NavItem.TypeItem typeItem : navItem.types) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_nav_2, null);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear_sub_nav_container);
            TextView textView = new TextView(mActivity);
            textView.setSingleLine(true);
            textView.setText("[" + typeItem.type + "]");
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xffff0000);
            linearLayout.addView(textView, layoutParams);

            for (final NavItem.Site site : typeItem.sites) {
                // Entries without a site object are skipped, so they leave no empty cell.
                if (site.site != null) {
                    TextView textView1 = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.grid_life_nav_item, null)
                            .findViewById(R.id.tv_text);
                    textView1.setText(site.site.name);
                    textView1.setGravity(Gravity.CENTER);
                    textView1.setBackgroundResource(R.drawable.list_item_selector);
                    linearLayout.addView(textView1, layoutParams);
                    textView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoWeb(site.site.url);
                        }
                    });
                }
            }
            // The row is added after all of its cells are filled, below any earlier rows.
            mLinearNavContainer.addView(view);
        }
    }

    @Override
    public String getFragmentTitle() {
        return "网址导航";
    }
}
