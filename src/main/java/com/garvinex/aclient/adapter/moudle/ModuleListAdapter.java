/*
 * Binds company rows showing a logo, name, address, and city with area, plus a dial button for VIP
 * companies. Each optional part is set in both its present and its absent case, so a reused row
 * shows nothing from an earlier company. The dial listener captures the company bound to the row
 * and opens the phone dialer with that company's number.
 */
package com.garvinex.aclient.adapter.moudle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.garvinex.aclient.R;
import com.garvinex.aclient.base.BaseAdapter;
import com.garvinex.aclient.base.ViewHolder;
import com.garvinex.aclient.mvp.model.CompanyItem;

import java.util.List;

/**
 * 模块列表适配器
 *
 */

public class ModuleListAdapter extends BaseAdapter<CompanyItem> {

    public ModuleListAdapter(Activity activity, List<CompanyItem> list) {
        super(activity, R.layout.list_module_item, list);
    }

    @Override
    public void bindDataToView(View convertView, final CompanyItem companyItem) {
        final String companyName = companyItem.companyname;
        // Builds the location label from the city alone, or from city and area joined by " - ":
        // city "A" with area "B" gives "A - B".
        String cityArea = companyItem.city;
        if (!TextUtils.isEmpty(companyItem.area)) {
            cityArea += " - " + companyItem.area;
        }
        String logo = companyItem.logo;
        // The logo is loaded from the network only if it is non-empty and URLUtil accepts it as a
        // valid URL; otherwise the default image is set.
        if (!TextUtils.isEmpty(logo) && URLUtil.isValidUrl(logo)) {
            // A "{0}" placeholder is filled with "3" before loading, so ".../logo_{0}.png" becomes
            // ".../logo_3.png".
            if (logo.contains("{0}")) {
                logo = logo.replace("{0}", "3");
            }
            setImageViewDrawableFromUrl(convertView, R.id.iv_image, logo);
        } else {
            setImageViewResId(convertView, R.id.iv_image, R.mipmap.ic_locoso_default_image);
        }
        setTextViewText(convertView, R.id.tv_company_name, companyName);
        setTextViewText(convertView, R.id.tv_company_address, companyItem.address);
        setTextViewText(convertView, R.id.tv_company_city, cityArea);
        final TextView tvAddress = (TextView) ViewHolder.getView(convertView, R.id.tv_company_address);
        // The plain location icon is set first, so a reused row does not keep the yellow icon of
        // an earlier company.
        tvAddress.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_company_location, 0, 0, 0);
        tvAddress.setTag(companyItem.companyname);
        if (tvAddress.getTag() != null && tvAddress.getTag().equals(companyItem.companyname)) {
            // The yellow icon marks companies that have both map coordinates, mapx and mapy. If
            // either is empty, the plain icon stays.
            if (!TextUtils.isEmpty(companyItem.mapx) && !TextUtils.isEmpty(companyItem.mapy)) {
                tvAddress.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_company_location_yellow, 0, 0, 0);
            }
        }

        // VIP rows show the tv_hui marker and the phone container. Other rows make the marker
        // INVISIBLE, which keeps its space, and remove the container with GONE.
        if (companyItem.isVip()) {
            setViewVisibility(convertView, R.id.tv_hui, View.VISIBLE);
            setViewVisibility(convertView, R.id.linear_company_tel_container, View.VISIBLE);
            setViewOnClick(convertView, R.id.iv_company_tel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + companyItem.telephone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }
            });
        } else {
            setViewVisibility(convertView, R.id.tv_hui, View.INVISIBLE);
            setViewVisibility(convertView, R.id.linear_company_tel_container, View.GONE);
        }
    }
}
