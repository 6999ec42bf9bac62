/*
 * Lists hot companies as single text rows that show only each company's name.
 */
package com.garvinex.aclient.adapter.search;

import android.app.Activity;
import android.view.View;

import com.garvinex.aclient.R;
import com.garvinex.aclient.base.BaseAdapter;
import com.garvinex.aclient.mvp.model.CompanyItem;

import java.util.List;

/**
 * @Description 功能描述：热门公司列表适配器
 */
public class HotCompanyListAdapter extends BaseAdapter<CompanyItem> {

    public HotCompanyListAdapter(Activity activity, List<CompanyItem> list) {
        super(activity, R.layout.list_hot_company_item, list);
    }

    @Override
    public void bindDataToView(View convertView, CompanyItem companyItem) {
        // Only companyname is read; every other CompanyItem field is left out of this list.
        setTextViewText(convertView, R.id.tv_text, companyItem.companyname);
    }
}
