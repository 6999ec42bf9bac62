/*
 * Shows one horoscope record as scrolling text. newInstance stores the item as a Serializable
 * argument, and onCreateView reads it back and builds a padded TextView inside a ScrollView with
 * no layout file.
 */
package com.garvinex.aclient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvinex.aclient.base.BaseFragment;
import com.garvinex.aclient.mvp.model.ConstellationDetailItem;

/**
 * 星座运势详情：今日、明日、本周、本月运势
 */
public class ConstellationDetailFragment extends BaseFragment {
    private static final String EXTRA_ITEM = "constellation_detail_item";

    public static ConstellationDetailFragment newInstance(ConstellationDetailItem item) {
        ConstellationDetailFragment fragment = new ConstellationDetailFragment();
        Bundle bundle = new Bundle();
        // Fragment arguments survive recreation by the system, which is why the item travels here
        // and not in a field.
        bundle.putSerializable(EXTRA_ITEM, item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments is only non-null when the fragment was built through newInstance.
        ConstellationDetailItem item = (ConstellationDetailItem) getArguments().getSerializable(EXTRA_ITEM);
        TextView textView = new TextView(mActivity);
        // 16dp is converted to pixels, so at density 3 each side gets 48px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // Adds no extra spacing and multiplies line height by 1.3.
        textView.setLineSpacing(0, 1.3f);
        // The text is name and date, then today, tomorrow, week and month sections, then the
        // comment, each separated by a blank line.
        textView.setText(item.cnName + "  " + item.createDate
                + "\n\n今日运势：\n" + item.today
                + "\n\n明日运势：\n" + item.tomorrow
                + "\n\n本周运势：\n" + item.week
                + "\n\n本月运势：\n" + item.month
                + "\n\n" + item.commentContent);
        ScrollView scrollView = new ScrollView(mActivity);
        scrollView.addView(textView);
        return scrollView;
    }

    @Override
    public String getFragmentTitle() {
        return "星座运势";
    }
}
