/*
 * Shows a company's job postings, with the same tick-and-delete edit mode as the company list.
 * getView binds each CompanyJobItem's name, requirement, deadline, city and years, plus a
 * review-state label shown only when isFromMyCompany is true. Outside edit mode, tapping a job
 * opens it for editing when isFromMyCompany is true, or opens its detail page otherwise.
 * checkedPositions holds ticked indices; getSelectIds reads them and clearAndRefreshData removes
 * those rows, so ids must be taken first.
 */
package com.garvinex.aclient.adapter.company;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.garvinex.aclient.AddCompanyJobActivity;
import com.garvinex.aclient.CompanyJobDetailActivity;
import com.garvinex.aclient.R;
import com.garvinex.aclient.mvp.model.CompanyJobItem;
import com.garvinex.aclient.util.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyCompanyJobListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Can become null through setAdapterData or setJobs. getCount, getItem and add check for null;
     * the other methods use the list directly.
     */
    private List<CompanyJobItem> mJson_jobs = new ArrayList<CompanyJobItem>();
    private Scroller scroller;
    private boolean isFromMyCompany;

    /**
     * Indices of ticked jobs in tick order, each at most once.
     */
    private List<Integer> checkedPositions = new ArrayList<Integer>();
    private boolean editState = false;
    private int normalLeftMargin = 0; // 默认状态，左边距
    /**
     * Holds 45 dp until the constructor replaces it with the pixel value from DensityUtils.
     */
    private int editStateLeftMargin = 45; // 编辑状态，左边距
    private int normalRightMargin = 0; // 默认状态，右边距

    public MyCompanyJobListAdapter(Context context, boolean isFromMyCompany) {
        this.mContext = context;
        this.isFromMyCompany = isFromMyCompany;
        this.scroller = new Scroller(context);
        editStateLeftMargin = DensityUtils.dpToPx(context, editStateLeftMargin);
    }

    public void setAdapterData(List<CompanyJobItem> jobs) {
        // Stores the caller's list itself rather than a copy, then redraws.
        this.mJson_jobs = jobs;
        notifyDataSetChanged();
    }

    /**
     * The position must be in the range 0 to size. A null list is replaced with an empty one
     * first, so only position 0 is valid then.
     */
    public void add(int position, CompanyJobItem json_jobs) {
        if (mJson_jobs == null) {
            mJson_jobs = new ArrayList<CompanyJobItem>();
        }
        mJson_jobs.add(position, json_jobs);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        // Removes by index; checkedPositions is left as it is.
        mJson_jobs.remove(index);
        notifyDataSetChanged();
    }

    /**
     * 刷新数据
     */
    public void clearAndRefreshData() {

        // Sorting and then removing from the highest index down keeps the remaining indices valid:
        // ticks [2, 0] become [0, 2], and row 2 is removed before row 0.
        Collections.sort(checkedPositions);

        for (int i = checkedPositions.size() - 1; i >= 0; i--) {
            int deletePosition = checkedPositions.get(i).intValue();
            mJson_jobs.remove(deletePosition);
        }
        checkedPositions.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 取得选中的ID
     */
    public String getSelectIds() {
        StringBuffer stringBuffer = new StringBuffer();
        if (checkedPositions.size() > 0) {
            for (int index : checkedPositions) {
                CompanyJobItem json_job = mJson_jobs.get(index);
                stringBuffer.append(json_job.jobid + "");
                stringBuffer.append(",");
            }
            // Strips the trailing comma, so jobs with ids 5 and 8 give "5,8"; no ticks gives an
            // empty string.
            stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        return stringBuffer.toString();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.mycompany_jobs_item, null);
            viewHolder = new ViewHolder();

            viewHolder.produceSelectLY = convertView.findViewById(R.id.produceSelectLY);
            viewHolder.produceSelect = (CheckBox) convertView.findViewById(R.id.produceSelect);

            viewHolder.jobLL = (LinearLayout) convertView.findViewById(R.id.job_ll);
            viewHolder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.tvJobName = (TextView) convertView.findViewById(R.id.tv_job_name);
            viewHolder.tvJobAddress = (TextView) convertView.findViewById(R.id.tv_job_address);
            viewHolder.tvJobDate = (TextView) convertView.findViewById(R.id.tv_job_date);
            viewHolder.tvJobDesc = (TextView) convertView.findViewById(R.id.tv_job_desc);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 选中标志的CheckBox
        final CheckBox checkBox = viewHolder.produceSelect;
        viewHolder.produceSelectLY.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the box directly and then mirrors the new state into checkedPositions.
                checkBox.setChecked(!checkBox.isChecked());
                if (checkBox.isChecked()) {
                    if (!checkedPositions.contains(position)) {
                        checkedPositions.add(position);
                    }
                } else {
                    if (checkedPositions.contains(position)) {
                        // Boxing makes this remove(Object), which removes the value rather than
                        // the element at that index.
                        checkedPositions.remove(new Integer(position));
                    }
                }
            }
        });
        // Tick state is restored from checkedPositions because the row view may be recycled.
        if (checkedPositions.contains(position)) {
            viewHolder.produceSelect.setChecked(true);
        } else {
            viewHolder.produceSelect.setChecked(false);
        }

        final CompanyJobItem json_job = getItem(position);
        // The review-state label is shown only for the company's own jobs.
        viewHolder.tvState.setVisibility(isFromMyCompany ? View.VISIBLE : View.GONE);
        // States 0 and 100 show the under-review label, 1 and 101 show the published label, and
        // any other value shows the rejected label.
        if (json_job.state == 0 || json_job.state == 100) {
            viewHolder.tvState.setBackgroundResource(R.drawable.underreview_lebel);
            viewHolder.tvState.setText(" 审核中 ");
        } else if (json_job.state == 1 || json_job.state == 101) {
            viewHolder.tvState.setBackgroundResource(R.drawable.success_lebel);
            viewHolder.tvState.setText("发布成功");
        } else {
            viewHolder.tvState.setBackgroundResource(R.drawable.refuse_lebel);
            viewHolder.tvState.setText(" 未通过 ");
        }
        viewHolder.tvJobName.setText(json_job.name);
        viewHolder.tvJobDesc.setText("职位要求：" + json_job.describe);
        viewHolder.tvJobDate.setText("截止日期：" + json_job.deadline);
        viewHolder.tvJobAddress.setText("地点：" + json_job.city
                + " 年限:" + json_job.workyears);


        // ==============编辑状态，根据编辑状态修正左边距======================================
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.jobLL.getLayoutParams();
        // Edit mode pushes the content right to uncover the checkbox area; the non-edit branch
        // resets the margin for recycled views.
        if (editState) {
            params.leftMargin = editStateLeftMargin;
            params.rightMargin = normalRightMargin;
        } else {
            params.leftMargin = normalLeftMargin;
            params.rightMargin = normalRightMargin;
        }
        viewHolder.jobLL.setLayoutParams(params);
        if (!editState) {
            viewHolder.jobLL.setEnabled(true);
            viewHolder.jobLL.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The company's own jobs open the edit screen for a result, passing the
                    // position so the returned job can be matched to its row. The cast needs
                    // mContext to be an Activity.
                    if (isFromMyCompany) {
                        AddCompanyJobActivity.actionEditJobsForResult(((Activity) mContext), json_job, position);
                    }else {
                        CompanyJobDetailActivity.startActivity(mContext, mJson_jobs.get(position));
                    }
                }
            });
        } else {
            // Disabling the block stops the listener from an earlier non-edit bind from firing
            // while editing.
            viewHolder.jobLL.setEnabled(false);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mJson_jobs == null ? 0 : mJson_jobs.size();
    }

    @Override
    public CompanyJobItem getItem(int position) {
        return mJson_jobs == null ? null : mJson_jobs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<CompanyJobItem> getJobs() {
        return mJson_jobs;
    }

    /**
     * Stores the caller's list without redrawing; the change appears on the next
     * notifyDataSetChanged.
     */
    public void setJobs(List<CompanyJobItem> json_jobs) {
        mJson_jobs = json_jobs;
    }

    public void addJobs(List<CompanyJobItem> json_jobs) {
        mJson_jobs.addAll(json_jobs);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private View produceSelectLY; // 选中标志的布局
        private CheckBox produceSelect;
        private LinearLayout jobLL;
        private TextView tvState;
        private TextView tvJobName;
        private TextView tvJobAddress;
        private TextView tvJobDate;
        private TextView tvJobDesc;

    }

    public boolean isEditState() {
        return editState;
    }

    public void setEditState(boolean editState) {
        if (this.editState != editState) {
            this.editState = editState;
            notifyDataSetChanged();
        }
    }

    public void checkAll() {
        checkedPositions.clear();
        // Ticks every index currently in the list; an empty list leaves nothing ticked.
        for (int i = 0; i < mJson_jobs.size(); i++) {
            checkedPositions.add(i);
        }
        this.notifyDataSetChanged();
    }

    public void checkNone() {
        checkedPositions.clear();
        this.notifyDataSetChanged();
    }
}
