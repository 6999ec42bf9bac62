/*
 * Shows a list of companies that can switch between browsing and an edit mode where rows are
 * ticked and removed. Rows come from mCompanyItems through getView. In edit mode each row's
 * content shifts right to uncover a checkbox, and taps on the checkbox area record the row's index
 * in checkedPositions. getSelectIds turns those indices into a comma-separated id string.
 * clearAndRefreshData drops the ticked rows and empties checkedPositions, so the ids must be read
 * before it runs or getSelectIds returns an empty string.
 */
package com.garvinex.aclient.adapter.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.aclient.CompanyDetailActivity;
import com.garvinex.aclient.R;
import com.garvinex.aclient.base.AbsImageLoadingListener;
import com.garvinex.aclient.mvp.model.CompanyItem;
import com.garvinex.aclient.util.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditModuleListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Rows shown by the list; addModules appends to it and clearAndRefreshData removes from it.
     */
    private List<CompanyItem> mCompanyItems = new ArrayList<CompanyItem>();
    /**
     * Indices into mCompanyItems of the ticked rows, kept in the order they were ticked. No index
     * appears twice: the click handler checks contains before adding, and checkAll clears the list
     * before filling it.
     */
    private List<Integer> checkedPositions = new ArrayList<Integer>();

    private boolean editState = false;
    /**
     * Holds 45 dp until the constructor replaces it with the pixel value DensityUtils returns, so
     * after construction it is in pixels.
     */
    private int editStateLeftMargin = 45; // 编辑状态，左边距

    public EditModuleListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        editStateLeftMargin = DensityUtils.dpToPx(context, editStateLeftMargin);
    }

    @Override
    public int getCount() {
        return mCompanyItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mCompanyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes whenever rows before it are removed.
        return position;
    }

    /**
     * 刷新数据
     */
    public void clearAndRefreshData() {

        // Sorting and then removing from the highest index down keeps the remaining indices valid.
        // For ticks [3, 1], sorting gives [1, 3]; removing 3 and then 1 deletes both intended
        // rows. Removing 1 first would shift the old row 3 down to index 2.
        Collections.sort(checkedPositions);

        for (int i = checkedPositions.size() - 1; i >= 0; i--) {
            int deletePosition = checkedPositions.get(i).intValue();
            // deletePosition is a primitive int, so List.remove(int) removes by index rather than
            // by value.
            mCompanyItems.remove(deletePosition);
        }
        checkedPositions.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 取得选中的ID
     */
    public String getSelectIds() {
        // With nothing ticked, the buffer stays empty and an empty string is returned.
        StringBuffer stringBuffer = new StringBuffer();
        if (checkedPositions.size() > 0) {
            for (int index : checkedPositions) {
                CompanyItem companyItem = mCompanyItems.get(index);
                stringBuffer.append(companyItem.companyid + "");
                stringBuffer.append(",");
            }
            // Drops the trailing comma. With ids 12 and 30 ticked, the buffer goes from "12,30,"
            // to "12,30".
            stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        return stringBuffer.toString();
    }

    public boolean isEditState() {
        return editState;
    }

    public void setEditState(boolean editState) {
        // The list is redrawn only when the mode actually changes.
        if (this.editState != editState) {
            this.editState = editState;
            notifyDataSetChanged();
        }
    }

    public void checkAll() {
        checkedPositions.clear();
        // Ticks every index from 0 to size - 1; an empty list leaves nothing ticked.
        for (int i = 0; i < mCompanyItems.size(); i++) {
            checkedPositions.add(i);
        }
        this.notifyDataSetChanged();
    }

    public void checkNone() {
        checkedPositions.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.edit_list_module_item, null);
            viewHolder = new ViewHolder();
            viewHolder.selectCB = (CheckBox) convertView.findViewById(R.id.selectCB);
            viewHolder.selectLY = convertView.findViewById(R.id.selectLY);

            viewHolder.topLY = (LinearLayout) convertView.findViewById(R.id.topLY);
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
            viewHolder.tv_company_city = (TextView) convertView.findViewById(R.id.tv_company_city);
            viewHolder.tv_hui = (TextView) convertView.findViewById(R.id.tv_hui);
            viewHolder.tv_company_address = (TextView) convertView.findViewById(R.id.tv_company_address);

            viewHolder.linear_company_tel_container = (LinearLayout) convertView.findViewById(R.id.linear_company_tel_container);
            viewHolder.iv_company_tel = (ImageView) convertView.findViewById(R.id.iv_company_tel);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row view already carries its ViewHolder in its tag, so no lookups are
            // repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CompanyItem companyItem = mCompanyItems.get(position);

        // ==============编辑状态，根据编辑状态修正左边距======================================
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.topLY
                .getLayoutParams();
        // In edit mode the content block is pushed right by editStateLeftMargin to uncover the
        // checkbox area; otherwise both margins are reset because the view may be recycled from an
        // edit-mode bind.
        if (editState) {
            params.leftMargin = editStateLeftMargin;
            params.rightMargin = 0;
        } else {
            params.leftMargin = 0;
            params.rightMargin = 0;
        }
        viewHolder.topLY.setLayoutParams(params);
        // Tapping a row opens the company detail only outside edit mode. The cast needs mContext
        // to be an Activity.
        if (!editState) {
            viewHolder.topLY.setEnabled(true);
            viewHolder.topLY.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CompanyDetailActivity.actionCompany((Activity) mContext, companyItem.companyid);
                }
            });
        } else {
            // Disabling the block stops a listener set during an earlier non-edit bind from firing
            // while editing.
            viewHolder.topLY.setEnabled(false);
        }
        // 选中标志的CheckBox
        final CheckBox checkBox = viewHolder.selectCB;
        viewHolder.selectLY.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The handler flips the checkbox itself and then mirrors the new state into
                // checkedPositions.
                checkBox.setChecked(!checkBox.isChecked());
                if (checkBox.isChecked()) {
                    if (!checkedPositions.contains(position)) {
                        checkedPositions.add(position);
                    }
                } else {
                    if (checkedPositions.contains(position)) {
                        // Boxing the index makes this call remove(Object), which removes the
                        // value; remove(int) would remove whatever element sits at that index.
                        checkedPositions.remove(new Integer(position));
                    }
                }
            }
        });
        // Tick state is restored from checkedPositions on each bind, since a recycled view still
        // shows the box state of whatever row it last held.
        if (checkedPositions.contains(position)) {
            viewHolder.selectCB.setChecked(true);
        } else {
            viewHolder.selectCB.setChecked(false);
        }
        viewHolder.tv_company_name.setText(companyItem.companyname);
        String company_city = companyItem.city;
        // With city "A" and area "B" the label is "A - B"; with an empty area it is just "A".
        if (!TextUtils.isEmpty(companyItem.area)) {
            company_city += " - " + companyItem.area;
        }
        viewHolder.tv_company_city.setText(company_city);
        viewHolder.tv_company_address.setText(companyItem.address);
        // 默认logo
        final ImageView imageView = viewHolder.iv_image;
        String logo = companyItem.logo;
        if (!TextUtils.isEmpty(logo) && URLUtil.isValidUrl(logo)) {
            // The "{0}" placeholder in the logo URL is replaced with "3". The default image is
            // shown until the download completes.
            final String imageUrl = logo.replace("{0}", "3");
            imageView.setImageResource(R.mipmap.ic_locoso_default_image);
            // 给imageview加tag，防止imageview复用错乱问题
            imageView.setTag(imageUrl);
            ImageLoader.getInstance().loadImage(imageUrl, new AbsImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The bitmap is applied only if the view's tag still equals the URL this load
                    // requested, so a late result for a row that has since been rebound is
                    // dropped.
                    if (imageView.getTag() != null && imageView.getTag().equals(imageUrl)) {
                        imageView.setImageBitmap(loadedImage);
                    }
                }
            });

        } else {
            imageView.setImageResource(R.mipmap.ic_locoso_default_image);
        }

        // VIP
        if (companyItem.isVip()) {
            viewHolder.tv_hui.setVisibility(View.VISIBLE);
            viewHolder.linear_company_tel_container.setVisibility(View.VISIBLE);

            viewHolder.iv_company_tel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call. FLAG_ACTIVITY_NEW_TASK lets the start work even when mContext is
                    // not an Activity.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + companyItem.telephone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        } else {
            viewHolder.tv_hui.setVisibility(View.GONE);
            viewHolder.linear_company_tel_container.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 记录控件引用
     */
    class ViewHolder {
        private CheckBox selectCB; // 选中标志的CheckBox
        private View selectLY; // 选中标志的布局

        private LinearLayout topLY; // 数据项上部布局
        private ImageView iv_image; // 图片
        private TextView tv_company_name; // 名字
        private TextView tv_company_city; // 地点
        private TextView tv_hui; // 标记
        private TextView tv_company_address; // 地址

        private LinearLayout linear_company_tel_container; // 电话的布局

        private ImageView iv_company_tel; // 电话

    }

    /**
     * @param json_modules the modules to add
     */
    public void addModules(List<CompanyItem> json_modules) {
        // Appends to the end, so existing indices in checkedPositions still point at the same
        // rows.
        this.mCompanyItems.addAll(json_modules);
        notifyDataSetChanged();
    }
}
