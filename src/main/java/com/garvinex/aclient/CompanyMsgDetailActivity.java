/*
 * Shows one company message and, when opened for the user's own company, lets the user approve,
 * delete or reply by posting the edited message to the server. actionMsg starts it for a result
 * with the message, the own-company flag and its list position, and onCreate fills the views and
 * shows the review controls only in the own-company case. Each action copies the edit box text
 * into replycontent, sets the state where needed, serializes the item with Gson, wraps it with the
 * stored session account through DataUtils.genGetMyCompanySubGson and posts it as the form field
 * "subgson". A response body containing "true" counts as success: the activity returns RESULT_OK
 * with the position, the changed item and an operation code, which CompanyMsgActivity applies to
 * its list. Approval uses the activity's own onResponse and onFailure as the callback, while
 * delete and reply use their own anonymous callbacks.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.CompanyMsgItem;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class CompanyMsgDetailActivity extends BaseActivity {

    /**
     * Key used both for the item passed in and for the changed item handed back.
     */
    public static final String EXTRA_COMPANY_MSG = "company_msg";
    private CompanyMsgItem mCompanyMsgItem;
    private TextView mTvContent;
    private TextView mTvMsgName;
    private TextView mTvMsgTime;
    private static final String EXTRA_FROM_MY_COMPANY = "from_my_company";
    private EditText mEtContent;
    private TextView mTvReply;
    private TextView mTvOk;
    private TextView mTvDel;
    private TextView mTvReplyContent;
    /**
     * POSITION and OPERATION are the result keys read back by CompanyMsgActivity.onActivityResult.
     */
    public static final String POSITION = "position";
    public static final String OPERATION = "operation";
    /**
     * Operation codes returned under OPERATION; the list screen switches on them.
     */
    public static final int DELETE = 100;
    public static final int REPLY = 101;
    public static final int PASS = 102;
    /**
     * State values written into the item: approval sets 2 and delete sets 3.
     */
    public static final int MESSAGE_STATE_PASSED = 2;
    public static final int MESSAGE_STATE_DELETEED = 3;
    public static final int MESSAGE_STATE_UN_PASSED = 8;
    /**
     * Position taken from the intent and returned unchanged so the caller edits the same row.
     */
    private int position;
    /**
     * Request code passed to startActivityForResult; CompanyMsgActivity applies only results with
     * this code.
     */
    public static final int REQ_CODE = 200;

    private View replayContentLY;
    public static final class State {
        public int state;

        public State(int state) {
            this.state = state;
        }
    }
    /**
     * Started for a result, so the calling activity must handle REQ_CODE in onActivityResult to
     * see the change.
     */
    public static void actionMsg(Activity activity, CompanyMsgItem item,
            boolean fromMyCompany, int position) {

        Intent intent = new Intent(activity, CompanyMsgDetailActivity.class);
        intent.putExtra(EXTRA_COMPANY_MSG, item);

        intent.putExtra(EXTRA_FROM_MY_COMPANY, fromMyCompany);

        intent.putExtra(POSITION, position);
        activity.startActivityForResult(intent, REQ_CODE);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_msg_detail);
        initView();

        // Defaults to 0 when the extra is missing.
        position = getIntent().getIntExtra(POSITION, 0);
        mFromMyCompany = getIntent().getBooleanExtra(EXTRA_FROM_MY_COMPANY,
                false);

        mCompanyMsgItem = (CompanyMsgItem) getIntent().getSerializableExtra(EXTRA_COMPANY_MSG);

        if (mCompanyMsgItem != null) {
            mTvContent.setText(mCompanyMsgItem.content);
            mTvMsgTime.setText(mCompanyMsgItem.createtime);
            mTvMsgName.setText(mCompanyMsgItem.senderuaname);
            mTvReplyContent.setText(mCompanyMsgItem.replycontent);
        }

        // The review box and reply editor are hidden unless the screen was opened for the user's
        // own company.
        if (!mFromMyCompany) {
            findViewById(R.id.check_msg_layout).setVisibility(View.GONE);
            findViewById(R.id.linear_reply_edit_container).setVisibility(
                    View.GONE);
        } else {
            findViewById(R.id.check_msg_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_reply_edit_container).setVisibility(
                    View.VISIBLE);
        }

        // The earlier-reply section is shown only when the item already has reply text.
        if(!TextUtils.isEmpty(mCompanyMsgItem.replycontent)){
            replayContentLY.setVisibility(View.VISIBLE);
        }else{
            replayContentLY.setVisibility(View.GONE);
        }

        // An already approved message hides the approve button; INVISIBLE keeps the button's
        // layout space.
        if (mCompanyMsgItem.state == MESSAGE_STATE_PASSED) {
            mTvOk.setVisibility(View.INVISIBLE);
        }
        setListener();
    }

    /**
     * Set from the intent in onCreate; false unless the caller asked for own-company mode.
     */
    private boolean mFromMyCompany = false;

    /**
     * One listener serves all three buttons and picks the action by view id.
     */
    private void setListener() {
        OnClickListenerImpl onClickListener = new OnClickListenerImpl();
        mTvOk.setOnClickListener(onClickListener);
        mTvReply.setOnClickListener(onClickListener);
        mTvDel.setOnClickListener(onClickListener);
    }

    private void initView() {
        mEtContent = (EditText) findViewById(R.id.et_content);
        mTvOk = (TextView) findViewById(R.id.tv_ok);
        mTvDel = (TextView) findViewById(R.id.tv_del);
        mTvReply = (TextView) findViewById(R.id.tv_reply);
        mTvContent = (TextView) findViewById(R.id.tv_msg_content);
        mTvMsgName = (TextView) findViewById(R.id.tv_msg_name);
        mTvMsgTime = (TextView) findViewById(R.id.tv_msg_time);
        mTvReplyContent = (TextView) findViewById(R.id.lastReplayContentTV);
        replayContentLY= findViewById(R.id.replayContentLY);
    }

    private class OnClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tv_ok:
                pass();
                break;
            case R.id.tv_del:
                del();
                break;
            case R.id.tv_reply:
                reply();
                break;
            }
        }
    }

    @Override
    public CharSequence getActivityTitle() {
        return getString(R.string.tv_activity_company_msg_detail);
    }

    /**
     * Approving also saves any reply typed in the edit box. The item is changed before the request
     * is sent and stays changed if it fails, but the list screen only sees it through a successful
     * result.
     */
    private void pass() {
        if (mCompanyMsgItem != null) {
            mCompanyMsgItem.replycontent = mEtContent.getText().toString();
            mCompanyMsgItem.state = MESSAGE_STATE_PASSED;
            // The account is stored as JSON under "session" in preferences; if it is missing or
            // has no session, nothing is sent and no message is shown.
            String accountJson = mActivity.getPreferences().getString(
                    "session", null);
            if (!TextUtils.isEmpty(accountJson)) {
                Account account = new Gson().fromJson(accountJson,
                        Account.class);
                if (account != null && account.getSession() != null) {

                    String s = "https://api.directory.example/v2/manage?module=message&act=save&id="
                            + mCompanyMsgItem.messageid;
                    // The whole item is serialized and wrapped with the account, and the result is
                    // posted as a single form field.
                    String modle = new Gson().toJson(mCompanyMsgItem);
                    String subgson = DataUtils.genGetMyCompanySubGson(account,
                            modle);
                    RequestBody body = new FormEncodingBuilder().add("subgson",
                            subgson).build();
                    Request request = new Request.Builder()
                            .url("https://api.directory.example/v2/manage?module=message&act=save&id=")
                            .post(body).build();

                    // The dialog is shown before the async call and hidden in both callbacks.
                    showProgressDialoghint();
                    OkHttpUtils.asyncExecute(request, this);
                }
            }
        }
    }

    @Override
    public void onFailure(Request request, IOException e) {
        hideProgressDialogHint();
    };

    @Override
    public void onResponse(Response response) throws IOException {
        // The dialog is hidden for every response; success needs an HTTP success status and a
        // non-empty body containing "true" anywhere as a substring.
        hideProgressDialogHint();
        if (response.isSuccessful()) {
            String json = response.body().string();
            System.out.println("json = " + json);
            if (!TextUtils.isEmpty(json) && json.contains("true")) {

                // The result and finish run on the UI thread because this callback may arrive on a
                // background thread.
                runOnUiThread(new Runnable() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void run() {
                        mActivity.showToast("审核成功");
                        Intent intent = new Intent();
                        intent.putExtra(POSITION, position);
                        intent.putExtra(EXTRA_COMPANY_MSG, mCompanyMsgItem);
                        intent.putExtra(OPERATION, PASS);
                        // setResult is called before finish so the list screen receives PASS with
                        // the changed item.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Delete sets the deleted state and posts to the delete action; on success the DELETE code
     * makes the list remove the row.
     */
    private void del() {
        if (mCompanyMsgItem != null) {
            mCompanyMsgItem.replycontent = mEtContent.getText().toString();
            mCompanyMsgItem.state = MESSAGE_STATE_DELETEED;
            String accountJson = mActivity.getPreferences().getString(
                    "session", null);
            if (!TextUtils.isEmpty(accountJson)) {
                Account account = new Gson().fromJson(accountJson,
                        Account.class);
                if (account != null && account.getSession() != null) {

                    String modle = new Gson().toJson(mCompanyMsgItem);
                    String subgson = DataUtils.genGetMyCompanySubGson(account,
                            modle);
                    RequestBody body = new FormEncodingBuilder().add("subgson",
                            subgson).build();
                    Request request = new Request.Builder()
                            .url("https://api.directory.example/v2/manage?module=message&act=delete&id=")
                            .post(body).build();

                    showProgressDialoghint();
                    // Its own callback mirrors the activity's onResponse but reports DELETE
                    // instead of PASS.
                    OkHttpUtils.asyncExecute(request, new Callback() {

                        @Override
                        public void onResponse(Response response)
                                throws IOException {
                            hideProgressDialogHint();
                            if (response.isSuccessful()) {
                                String json = response.body().string();
                                System.out.println("json = " + json);
                                if (!TextUtils.isEmpty(json)
                                        && json.contains("true")) {

                                    runOnUiThread(new Runnable() {
                                        @SuppressWarnings("deprecation")
                                        @Override
                                        public void run() {
                                            mActivity
                                                    .showToast("删除成功");
                                            Intent intent = new Intent();
                                            intent.putExtra(POSITION, position);
                                            intent.putExtra(EXTRA_COMPANY_MSG,
                                                    mCompanyMsgItem);
                                            intent.putExtra(OPERATION, DELETE);
                                            setResult(Activity.RESULT_OK,
                                                    intent);
                                            finish();
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFailure(Request request, IOException e) {
                            hideProgressDialogHint();
                        }
                    });
                }
            }
        }
    }

    private void reply() {
        // An empty edit box is rejected with a toast before any request is built.
        if(TextUtils.isEmpty(mEtContent.getText())){
            mActivity.showToast("抱歉， 回复内容不可以为空");
            return;
        }
        if (mCompanyMsgItem != null) {
            // Unlike approve and delete, reply leaves the state unchanged and only sets
            // replycontent.
            mCompanyMsgItem.replycontent = mEtContent.getText().toString();
            String accountJson = mActivity.getPreferences().getString(
                    "session", null);
            if (!TextUtils.isEmpty(accountJson)) {
                Account account = new Gson().fromJson(accountJson,
                        Account.class);
                if (account != null && account.getSession() != null) {

                    String modle = new Gson().toJson(mCompanyMsgItem);
                    String subgson = DataUtils.genGetMyCompanySubGson(account,
                            modle);
                    RequestBody body = new FormEncodingBuilder().add("subgson",
                            subgson).build();
                    Request request = new Request.Builder()
                            .url("https://api.directory.example/v2/manage?module=message&act=save&id=")
                            .post(body).build();

                    showProgressDialoghint();
                    OkHttpUtils.asyncExecute(request, new Callback() {

                        @Override
                        public void onResponse(Response response)
                                throws IOException {
                            hideProgressDialogHint();
                            if (response.isSuccessful()) {
                                String json = response.body().string();
                                System.out.println("json = " + json);
                                if (!TextUtils.isEmpty(json)
                                        && json.contains("true")) {

                                    runOnUiThread(new Runnable() {
                                        @SuppressWarnings("deprecation")
                                        @Override
                                        public void run() {
                                            mActivity
                                                    .showToast("回复成功");
                                            Intent intent = new Intent();
                                            intent.putExtra(POSITION, position);
                                            intent.putExtra(EXTRA_COMPANY_MSG,
                                                    mCompanyMsgItem);
                                            // REPLY makes the list screen replace the row with
                                            // this item, so the new reply text shows there.
                                            intent.putExtra(OPERATION, REPLY);
                                            setResult(Activity.RESULT_OK,
                                                    intent);
                                            finish();
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFailure(Request request, IOException e) {
                            hideProgressDialogHint();
                        }
                    });
                }
            }
        }

    }
}
