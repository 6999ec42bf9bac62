/*
 * Shows the same constellation items in a grid and a list, one visible at a time, switched by the
 * activity's right title button. Items come from DataUtils when the activity is created and feed
 * both adapters. One shared click listener opens a web page for list rows and a detail screen for
 * grid cells. After each switch the button label names the view the next click will show.
 */
package com.garvinex.aclient.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.garvinex.aclient.ConstellationDetailActivity;
import com.garvinex.aclient.R;
import com.garvinex.aclient.WebViewActivity;
import com.garvinex.aclient.adapter.life.ConstellationGridAdapter;
import com.garvinex.aclient.adapter.life.ConstellationListAdapter;
import com.garvinex.aclient.base.BaseFragment;
import com.garvinex.aclient.mvp.model.ConstellationItem;
import com.garvinex.aclient.util.DataUtils;

import java.util.List;

public class ConstellationFragment extends BaseFragment {
    private GridView mGridView;
    private ListView mListView;

    public static ConstellationFragment newInstance() {
        return new ConstellationFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_constellation, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mGridView = (GridView) view.findViewById(R.id.gv_gridview);
        mListView = (ListView) view.findViewById(R.id.lv_listview);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One list backs both adapters, so both views show the same items in the same order.
        List<ConstellationItem> items = DataUtils.genConstellationItems(mActivity);
        mListView.setAdapter(new ConstellationListAdapter(mActivity, items));
        mGridView.setAdapter(new ConstellationGridAdapter(mActivity, items));
        // Starting label for the title button before any switch.
        mActivity.setRightTitleText("列表");
        // A single listener instance serves both views; onItemClick tells them apart by the type
        // of the parent view.
        OnItemClcikListenerImpl onItemClcikListener = new OnItemClcikListenerImpl();
        mListView.setOnItemClickListener(onItemClcikListener);
        mGridView.setOnItemClickListener(onItemClcikListener);
        setListener();
    }

    private void setListener() {
        mActivity.onRightTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both new values come from the grid's state before any change: a VISIBLE grid
                // gives grid GONE and list VISIBLE; any other grid state gives grid VISIBLE and
                // list GONE.
                int visibilityGridView = mGridView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                int visibilityListView = mGridView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE;
                mGridView.setVisibility(visibilityGridView);
                mListView.setVisibility(visibilityListView);
                // With the grid hidden the label offers the grid, otherwise it offers the list.
                if (visibilityGridView == View.GONE) {
                    mActivity.setRightTitleText("网格");
                } else {
                    mActivity.setRightTitleText("列表");
                }
            }
        });
    }

    @Override
    public String getFragmentTitle() {
        return "星座运势";
    }

    private class OnItemClcikListenerImpl implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Item is read from the tapped view's own adapter, so the position matches whichever
            // view was clicked.
            ConstellationItem constellationItem = (ConstellationItem) parent.getAdapter().getItem(position);
            // List rows open the item's assetUrl in WebViewActivity, titled with the name plus
            // "简介"; grid cells open ConstellationDetailActivity with the whole item.
            if (parent instanceof ListView) {
                WebViewActivity.actionWebView(mActivity, constellationItem.assetUrl, constellationItem.name + "简介", false);
            } else if (parent instanceof GridView) {
                ConstellationDetailActivity.actionConstellation(mActivity, constellationItem);
            }
        }
    }
}
