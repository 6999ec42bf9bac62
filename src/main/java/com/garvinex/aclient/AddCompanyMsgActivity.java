/*
 * Lets a user leave a message with a nickname for a company. The launcher passes the company id,
 * and an OK click checks the nickname and content and then posts the message as JSON to the
 * message endpoint. The activity itself receives the asynchronous result. A body containing true
 * shows a pending-review toast and closes the screen; any other outcome leaves it open. Cancel
 * simply finishes.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.CompanyMsgItem;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 给企业留言
 */
public class AddCompanyMsgActivity extends BaseActivity {

    private static final String EXTRA_COMPANY_ID = "company_id";
    private EditText mEtContent;
    private EditText mEtUsername;
    private Button mBtnCancel;
    private Button mBtnOk;

    private long mCompanyId;


    public static void actionAddMsg(Activity activity, long companyId) {
        Intent intent = new Intent(activity, AddCompanyMsgActivity.class);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher extra is missing, the id falls back to Constants.DEFAULT_COMPANY_ID.
        mCompanyId = getIntent().getLongExtra(EXTRA_COMPANY_ID, Constants.DEFAULT_COMPANY_ID);
        // The keyboard starts hidden, and when it opens the window resizes so the layout shrinks
        // above it instead of being covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_add_company_msg);
        initView();
        setListener();
    }

    private void initView() {
        mEtContent = (EditText) findViewById(R.id.et_content);
        mEtUsername = (EditText) findViewById(R.id.et_username);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
    }

    private void setListener() {
        OnClickListenerImpl onClickListener = new OnClickListenerImpl();
        mBtnCancel.setOnClickListener(onClickListener);
        mBtnOk.setOnClickListener(onClickListener);
    }

    /**
     * Checks run in this order: empty nickname, empty content, nickname over 20 characters,
     * content over 1000 characters. The first failure shows a toast and sends nothing. Lengths are
     * counted on the untrimmed text, so a nickname of only spaces passes.
     */
    private void commitMsg() {
        if (TextUtils.isEmpty(mEtUsername.getText())) {
            mActivity.showToast("请输入昵称");
        } else if (TextUtils.isEmpty(mEtContent.getText())) {
            mActivity.showToast("请输入留言内容");
        } else if (mEtUsername.getText().length() > 20) {
            mActivity.showToast("您的昵称长度不能大于20");
        } else if (mEtContent.getText().length() > 1000) {
            mActivity.showToast("留言内容长度不能大于1000");
        } else {
            CompanyMsgItem msg = new CompanyMsgItem();
            msg.content = mEtContent.getText().toString();
            msg.senderuaname = mEtUsername.getText().toString();
            msg.companyid = mCompanyId;
            // Every message is sent with a fixed score of 5.
            msg.score = 5;
            // The message JSON is used as subgson directly, with no account data added, so posting
            // reads no session.
            String subgson = new Gson().toJson(msg);
            RequestBody body = new FormEncodingBuilder().add("subgson", subgson).build();
            Request request = new Request.Builder().url("http://api.sample-host.example/v2/message.action?act=add").post(body).build();
            mActivity.showProgressDialoghint("正在上传留言信息……");
            OkHttpUtils.asyncExecute(request, this);
        }
    }


    @Override
    public void onResponse(Response response) throws IOException {
        hideProgressDialogHint();
        if (response.isSuccessful()) {
            String json = response.body().string();
            System.out.println("json = " + json);
            // Only a body containing the text true counts as success. The toast and finish are
            // posted through runOnUiThread.
            if (!TextUtils.isEmpty(json) && json.contains("true")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.showToast("操作成功等待审核");
                        finish();
                    }
                });
            }
        }

    }

    @Override
    public void onFailure(Request request, IOException e) {
        // A failure only hides the progress and logs the error, so the typed text stays for a
        // retry.
        hideProgressDialogHint();
        System.out.println("e = " + e.toString());
    }

    @Override
    public CharSequence getActivityTitle() {
        return getString(R.string.tv_activity_add_company_msg);
    }

    /**
     * A single instance handles both buttons and tells them apart by view id.
     */
    private class OnClickListenerImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    commitMsg();
                    break;
                case R.id.btn_cancel:
                    finish();
                    break;
            }
        }
    }
}
