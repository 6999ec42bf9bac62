/*
 * Binds news rows that show a title, an optional review-status label and, in edit mode, a checkbox
 * whose selection is kept as row indexes in checkedPositions. Checkbox clicks and
 * onCheckBoxSelectedChanged both edit that list. onCheckBoxSelectedChanged then calls
 * notifyDataSetChanged, which redraws the rows and tells the registered listener whether the count
 * of checked indexes equals the data size. setIsEditStatus flips the edit flag and redraws, so
 * every row shows or hides its checkbox area.
 */
package com.garvinex.aclient.adapter.company;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvinex.aclient.R;
import com.garvinex.aclient.base.BaseAdapter;
import com.garvinex.aclient.base.ViewHolder;
import com.garvinex.aclient.mvp.model.CompanyNewsItem;

import java.util.ArrayList;
import java.util.List;

public class CompanyNewsListAdapter extends BaseAdapter<CompanyNewsItem> {

    private OnCheckBoxSelectAllChangedListener onCheckBoxSelectAllChangedListener;
    private List<Integer> checkedPositions = new ArrayList<Integer>();
    
    private boolean mShowStatus;
    public boolean isEditStatus;

    public CompanyNewsListAdapter(Activity context, List<CompanyNewsItem> data,
            boolean showStatus) {
        super(context, R.layout.list_company_news_item, data);
        this.mShowStatus = showStatus;
    }

    @Override
    public void bindDataToView(View convertView, final CompanyNewsItem item) {

        setTextViewText(convertView, R.id.tv_text, item.title);
        TextView tvStatus = (TextView) ViewHolder.getView(convertView,
                R.id.tv_company_news_status);
        RelativeLayout check_box_layout = (RelativeLayout) ViewHolder
                .getView(convertView, R.id.check_box_layout);
        final CheckBox cbChoise = (CheckBox) ViewHolder.getView(convertView,
                R.id.newSelect);
        // The tag carries the row index this view was last bound for, and the click handler reads
        // it when the click happens.
        cbChoise.setTag(mPosition);

        check_box_layout.setVisibility(isEditStatus ? View.VISIBLE
                : View.GONE);
        // The checked state is restored from checkedPositions on each bind, since a reused view
        // may still show the previous row's state.
        cbChoise.setChecked(checkedPositions.contains(mPosition));
        cbChoise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selIndex = (Integer) cbChoise.getTag();
                if (cbChoise.isChecked()) {
                    if (!checkedPositions.contains(selIndex)) {
                        checkedPositions.add(selIndex);
                    }
                } else {
                    if (checkedPositions.contains(selIndex)) {
                        // Boxing to Integer makes remove match by value; remove(int) would instead
                        // drop whatever sits at that index.
                        checkedPositions.remove(new Integer(selIndex));
                    }
                }

                System.out.println("misl:: on check box checked..");
                // Example: with 3 rows and indexes 0 and 1 checked, checking row 2 makes the size
                // 3, so the listener gets true.
                if (onCheckBoxSelectAllChangedListener != null) {
                    onCheckBoxSelectAllChangedListener
                            .onChanged(checkedPositions.size() == mData.size());
                }
            }
        });

        if (mShowStatus) {
            tvStatus.setVisibility(View.VISIBLE);
            // States 0 and 100 get the under-review label, 1 and 101 get the published label, and
            // any other value gets the rejected label.
            if (item.state == 0 || item.state == 100) {
                tvStatus.setBackgroundResource(R.drawable.underreview_lebel);
                tvStatus.setText(" 审核中 ");
            } else if (item.state == 1 || item.state == 101) {
                tvStatus.setBackgroundResource(R.drawable.success_lebel);
                tvStatus.setText(" 发布成功 ");
            } else {
                tvStatus.setBackgroundResource(R.drawable.refuse_lebel);
                tvStatus.setText(" 未通过 ");
            }
        } else {
            tvStatus.setVisibility(View.GONE);
        }
    }
    
    public void onEditStatusChanged(boolean isEditNewsStatus) {
        
    }
    
    public void setOnCheckBoxSelectAllChangedListener(
            OnCheckBoxSelectAllChangedListener onCheckBoxSelectAllChangedListener){
        this.onCheckBoxSelectAllChangedListener = onCheckBoxSelectAllChangedListener;
    }
    

    @Override
    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
        // This runs after every redraw, including ones from setIsEditStatus and
        // onCheckBoxSelectedChanged, so the listener follows each selection change made through
        // those paths.
        if (onCheckBoxSelectAllChangedListener != null) {
            System.out.println("misl::do it here ." + checkedPositions.size() + ":" + mData.size());
            onCheckBoxSelectAllChangedListener
                    .onChanged(checkedPositions.size() == mData.size());
        }
    }
    
    private void selecedAll() {
        for (int i = 0 ; i < mData.size() ; ++i){
            checkedPositions.add(i);
        }
    }
    
    /**
     * -100 selects every row, -1 clears the selection, any other value toggles that row.
     */
    public void onCheckBoxSelectedChanged(int position) {
        // Select-all skips indexes already present, so each index is listed once; for 3 rows with
        // index 1 checked, it adds 0 and 2.
        if (position == -100) {
            for (int i = 0 ; i < mData.size() ; ++i){
                if (!checkedPositions.contains(i)){
                    checkedPositions.add(i);
                }
            }
        } else if (position == -1) {
            checkedPositions.clear();
        } else {
            if (!checkedPositions.contains(position)) {
                checkedPositions.add(position);
            } else {
                checkedPositions.remove(new Integer(position));
            }
        }
        // Redrawing refreshes every checkbox and, through the notifyDataSetChanged override,
        // reports the new all-selected state.
        notifyDataSetChanged();
    }

    public interface OnCheckBoxSelectAllChangedListener {
        public void onChanged(boolean isAllSelected);
    }
    
    public boolean isEditStatus() {
        return isEditStatus;
    }
    
    public void setIsEditStatus(boolean isEditStatus){
        this.isEditStatus = isEditStatus;
        notifyDataSetChanged();
    }
    
    /**
     * Returns the adapter's own list object, so changes the caller makes to it decide which boxes
     * appear checked on the next redraw.
     */
    public List<Integer> getCheckedPositions() {
        return checkedPositions;
    }
    
}
