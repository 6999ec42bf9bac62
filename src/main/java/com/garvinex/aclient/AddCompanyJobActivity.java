/*
 * Provides one form that either adds a new company job posting or edits an existing one, then
 * returns the saved job to the caller through setResult. The two static launchers choose the mode.
 * The add launcher passes the city and city id under REQUEST_CODE, and the edit launcher passes a
 * CompanyJobItem and a list position under REQUEST_CODE_EDIT. onCreate reads those extras and
 * fills the fields when a job is present. The submit button validates each field, fills jobItem
 * and posts it as the form field subgson. This activity receives the asynchronous result in
 * onResponse or onFailure.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.CompanyJobItem;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.NetWorkUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class AddCompanyJobActivity extends BaseActivity implements View.OnClickListener {


    /**
     * onResponse returns the saved job under this key, which differs from JOB, the key the edit
     * launcher uses for the incoming job.
     */
    private static final String EXTRA_JOB = "job_item";
    /**
     * This is null in add mode until submit creates it. submit writes each validated field into it
     * in turn, so a check that stops partway leaves the earlier fields already set.
     */
    private CompanyJobItem jobItem;

    private EditText mEtName;
    private EditText mEtNumber;
    private EditText mEtDesc;
    private EditText mEtDate;
    private EditText mEtEdu;
    private EditText mEtYears;

    private TextView submitTV;     //提交按钮

    private static final String EXTRA_COMPANY_ID = "company_id";
    private static final String EXTRA_COMPANY_JOB_TIEM = "company_job_item";
    private static final String EXTRA_COMPANY_CITY = "company_city";
    private static final String EXTRA_COMPANY_CITY_ID = "company_city_id";

    public static final String POSITION = "position";

    /**
     * These codes let the caller's onActivityResult tell an add result from an edit result.
     */
    public static final int REQUEST_CODE = 2345;
    public static final int REQUEST_CODE_EDIT = 2346;
    /**
     * The list position comes from the edit launcher and is sent back unchanged in the result. It
     * is 0 in add mode.
     */
    private int position;
    public static final String JOB = "job";

    private String companyCity;
    /**
     * The city id comes from the add launcher and defaults to 990100 when the extra is absent. It
     * is narrowed to int when copied into a new job.
     */
    private long companyCityId;


    /**
     * 跳转到添加招聘
     */
    public static void actionAddJobsForResult(Activity activity, long companyId, String city, long cityId) {
        Intent intent = new Intent(activity, AddCompanyJobActivity.class);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        intent.putExtra(EXTRA_COMPANY_CITY, city);
        intent.putExtra(EXTRA_COMPANY_CITY_ID, cityId);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 跳转到编辑招聘
     */
    public static void actionEditJobsForResult(Activity activity, CompanyJobItem jobItem, int position) {
        Intent intent = new Intent(activity, AddCompanyJobActivity.class);
        intent.putExtra(POSITION, position);
        intent.putExtra(JOB, jobItem);
        activity.startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    public static final int PRODUCT_REQUEST_CODE = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_company_job_detail);

        // Only the edit launcher sets JOB, so in add mode this is null and showJob returns without
        // touching the fields.
        jobItem = (CompanyJobItem) getIntent().getSerializableExtra(JOB);
        position = getIntent().getIntExtra(POSITION, 0);
        companyCity = getIntent().getStringExtra(EXTRA_COMPANY_CITY);
        companyCityId = getIntent().getLongExtra(EXTRA_COMPANY_CITY_ID, 990100);
        mEtDate = (EditText) findViewById(R.id.et_job_date);
        mEtDesc = (EditText) findViewById(R.id.et_job_desc);
        mEtEdu = (EditText) findViewById(R.id.et_edu);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtNumber = (EditText) findViewById(R.id.et_number);
        mEtYears = (EditText) findViewById(R.id.et_years);
        submitTV = (TextView) findViewById(R.id.submitTV);
        submitTV.setOnClickListener(this);
        // Clicking the date field opens a date picker that writes the chosen date into the field.
        mEtDate.setOnClickListener(this);
        showJob(jobItem);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_job_date:
                showDateDialog();
                break;
            case R.id.submitTV:
                // When no network is reported, submit is skipped and only a toast is shown.
                if (NetWorkUtils.isNetworkAvailable(mActivity)) {
                    submit();
                } else {
                    mActivity.showToast(" 当前网络不可用");
                }
                break;
            default:
                break;
        }
    }

    /**
     * These hold today's date with a one-based month. showDateDialog resets them, and so does
     * submit when the deadline is left empty.
     */
    private int year;
    private int month;
    private int day;

    private void showDateDialog() {
        Calendar c = Calendar.getInstance(Locale.CHINESE);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int mYear, int monthOfYear,
                                  int dayOfMonth) {
                // The picker's month is zero-based, so one is added and the result is padded to
                // two digits, but the day is not padded. Month index 2 and day 5 give YYYY-03-5.
                String mMonth = "" + (monthOfYear + 1);
                if (monthOfYear + 1 < 10) {
                    mMonth = "0" + mMonth;
                }
                mEtDate.setText(mYear + "-" + mMonth + "-" + dayOfMonth);
            }
        };
        // The dialog takes a zero-based month
        DatePickerDialog dateDialog = new DatePickerDialog(
                AddCompanyJobActivity.this, dateListener, year, month - 1, day);
        dateDialog.show();
    }

    /**
     * Validates the name, number, work years, education and description in that order and stops at
     * the first failure with a toast. Each value that passes is stored in jobItem right away.
     */
    private void submit() {
        // In add mode a new job is created carrying the city passed by the add launcher.
        if (jobItem == null) {
            jobItem = new CompanyJobItem();
            jobItem.city = companyCity;
            jobItem.cityid = (int) companyCityId;
        }
        String name = mEtName.getText().toString().trim();
        String number = mEtNumber.getText().toString().trim();
        String years = mEtYears.getText().toString().trim();
        String education = mEtEdu.getText().toString().trim();
        String desc = mEtDesc.getText().toString().trim();
        int num = 0;
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "职位名称不可以为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (name.length() > 50) {
            Toast.makeText(this, "职位名称不能超过50个字符", Toast.LENGTH_SHORT).show();
            return;
        } else
            jobItem.name = mEtName.getText().toString();

        if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, "招聘人数不可以为空", Toast.LENGTH_SHORT).show();
            return;
        } else {
            try {
                // Input such as 12a makes parseInt throw and ends submit. The only bound is below
                // 10000, so 9999 is accepted and 10000 is rejected.
                num = Integer.parseInt(number);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "招聘人数只能为整数", Toast.LENGTH_SHORT).show();
                return;
            }

            if (num >= 10000) {
                Toast.makeText(this, "招聘人数只能低于10000人", Toast.LENGTH_SHORT).show();
                return;
            } else
                jobItem.number = num;
        }
        if (TextUtils.isEmpty(years)) {
            Toast.makeText(this, "工作年限不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (years.length() > 20) {
            Toast.makeText(this, "工作年限描述不能超过20个字符", Toast.LENGTH_SHORT).show();
            return;
        } else {
            jobItem.workyears = years;
        }

        if (TextUtils.isEmpty(education)) {
            Toast.makeText(this, "学历要求不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (education.length() > 20) {
            Toast.makeText(this, "学历要求描述不能超过20个字符", Toast.LENGTH_SHORT).show();
            return;
        } else {
            jobItem.education = education;
        }

        if (TextUtils.isEmpty(desc)) {
            Toast.makeText(this, "职位描述不可以为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (desc.length() > 200) {
            Toast.makeText(this, "职位描述不能超过200个字符", Toast.LENGTH_SHORT).show();
            return;
        } else {
            jobItem.describe = mEtDesc.getText().toString();
        }
        String resumeDate = mEtDate.getText().toString();
        // An empty deadline defaults to today, formatted like the picker output with a padded
        // month and an unpadded day.
        if (TextUtils.isEmpty(resumeDate)) {
            Calendar c = Calendar.getInstance(Locale.CHINESE);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH) + 1;
            String mMonth = month + "";
            if (month < 10) {
                mMonth = "0" + mMonth;
            }
            day = c.get(Calendar.DAY_OF_MONTH);
            resumeDate = year + "-" + mMonth + "-" + day;
        }
        jobItem.deadline = resumeDate;

        String url = "https://api.sample-host.example/v3/jobinfo.action?act=save";
        // The logged-in account is read as JSON from the session preference. If there is no
        // session, or the account lacks a session value, submit returns silently after the job
        // fields were already updated.
        String session = mActivity.getPreferences().getString("session", null);
        if (TextUtils.isEmpty(session)) return;
        Account account = new Gson().fromJson(session, Account.class);
        if (account == null || account.getSession() == null) return;
        String json = new Gson().toJson(jobItem);
        // DataUtils combines the account and the job JSON into the subgson value. The request is
        // then posted asynchronously with this activity as the callback.
        String subgson = DataUtils.genGetMyCompanySubGson(account, json);
        RequestBody body = new FormEncodingBuilder().add("subgson", subgson).build();
        Request request = new Request.Builder().url(url).post(body).build();
        // The progress hint appears before dispatch and is hidden in both callbacks.
        mActivity.showProgressDialoghint("正在上传招聘信息……");
        OkHttpUtils.asyncExecute(request, this);
    }

    private void showJob(CompanyJobItem job) {
        if (job == null) return;

        mEtNumber.setText(job.number + "");
        mEtYears.setText(job.workyears);
        mEtName.setText(job.name);
        mEtEdu.setText(job.education);
        mEtDate.setText(job.deadline);
        mEtDesc.setText(job.describe);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        hideProgressDialogHint();
        if (response.isSuccessful()) {
            String json = response.body().string();
            System.out.println("json = " + json);
            CompanyJobItem job = new Gson().fromJson(json, CompanyJobItem.class);
            if (job != null && job.jobid > 0) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_JOB, job);
                intent.putExtra(POSITION, position);
                setResult(RESULT_OK, intent);
                finish();
            } else if (!TextUtils.isEmpty(json) && json.contains("true")) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_JOB, jobItem);
                intent.putExtra(POSITION, position);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onFailure(Request request, IOException e) {
        hideProgressDialogHint();
        System.out.println("e = " + e.toString());
    }

    @Override
    public CharSequence getActivityTitle() {
        return "企业招聘";
    }
}
