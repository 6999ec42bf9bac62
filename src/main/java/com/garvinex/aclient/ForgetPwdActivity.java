/*
 * Provides the password-reset form that asks the server to send a reset email. Clicks on the three
 * buttons go through one shared listener: cancel finishes the activity, ok validates the address
 * and posts it together with the typed password, and the code button calls an empty method. The
 * activity is its own HTTP callback. onResponse reads the body, then on the UI thread parses it
 * into ResponseResult and shows a dialog. Confirming that dialog either closes the screen on
 * success or relabels the ok button for another try. onFailure hides the progress hint and then
 * defers to BaseActivity.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.ResponseResult;
import com.garvinex.aclient.util.AccountUtils;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.GsonUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.garvinex.aclient.util.PatternUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class ForgetPwdActivity extends BaseActivity {

    private Button mBtnOk;

    private Button mBtnCode;

    private Button mBtnCancel;

    private EditText mEtUsername;

    private EditText mEtPwd;

    /**
     * 启动
     * 
     * @param activity
     *            上下文
     */
    public static void actionForgetPwd(Activity activity) {
        Intent intent = new Intent(activity, ForgetPwdActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initView();
        setListener();
    }

    private void initView() {
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mBtnCode = (Button) findViewById(R.id.btn_code);

        mEtUsername = (EditText) findViewById(R.id.et_username);
        mEtPwd = (EditText) findViewById(R.id.et_password);
    }

    /**
     * One listener instance serves all three buttons and dispatches on view id, so a new button
     * needs both a setOnClickListener call here and a case in onClick.
     */
    private void setListener() {
        OnClickListenerImpl onClickListener = new OnClickListenerImpl();
        mBtnOk.setOnClickListener(onClickListener);
        mBtnCancel.setOnClickListener(onClickListener);
        mBtnCode.setOnClickListener(onClickListener);
    }

    private class OnClickListenerImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_ok:
                ok();
                break;
            case R.id.btn_code:
                code();
                break;
            }
        }
    }

    private void code() {
    }

    /**
     * Checks run in order. An empty address shows a toast; otherwise PatternUtils.isEMail must
     * accept it, and only then is the keyboard hidden and the request sent. The password field is
     * not checked and may be empty.
     */
    private void ok() {
        String email = this.mEtUsername.getText().toString();
        String password = this.mEtPwd.getText().toString();
        if (TextUtils.isEmpty(email)) {
            mActivity.showToast("邮箱不可以为空");
        } else {
            if (PatternUtils.isEMail(email)) {
                mActivity.hideSoftKeyBorard(getCurrentFocus());
                String url = "https://api.service.example/v2/member.action?act=forgetByEmail";
                Account account = new Account();
                account.setLoginname(email);
                account.setPassword(password);
                // AccountUtils.genSubGson turns the account into the string sent as the single
                // form parameter named subgson.
                String subgson = AccountUtils.genSubGson(account);

                // The URL and payload are printed only when DebugUtils.isShowDebug allows it.
                if (DebugUtils.isShowDebug(mActivity)) {
                    System.out.println("url = " + url);
                    System.out.println("subgson = " + subgson);
                }

                Request request = new Request.Builder().url(url).post(new FormEncodingBuilder().add("subgson", subgson).build()).build();
                mActivity.showProgressDialoghint();
                OkHttpUtils.asyncExecute(request, this);
            } else {
                mActivity.showToast("邮箱格式不正确！");
            }
        }
    }

    /**
     * Thin wrappers around the BaseActivity progress hint, used by the callbacks below.
     */
    public void showProgressDialog() {
        super.showProgressDialoghint();
    }

    public void hideProgressDialog() {
        super.hideProgressDialogHint();
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // The body is read on the network thread before switching, and all parsing and dialog work
        // then runs on the UI thread.
        if (response.isSuccessful()) {
            final String json = response.body().string();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    if (DebugUtils.isShowDebug(mActivity)) {
                        System.out.println("json = " + json);
                    }
                    ResponseResult responseResult = GsonUtils.jsonToClass(json, ResponseResult.class);
                    // The success value arrives as a string, and Boolean.parseBoolean yields true
                    // only for "true" in any letter case, so "1", "yes" or null all count as
                    // failure.
                    boolean result = Boolean.parseBoolean(responseResult.success);
                    if (result) {
                        new AlertDialog.Builder(mActivity).setTitle("提示").setMessage("邮件已发送到邮箱，请查收")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Confirming the success dialog closes the reset screen.
                                    mActivity.finish();
                                }
                            }).show();
                    } else {
                        new AlertDialog.Builder(mActivity).setTitle("提示").setMessage("邮件发送失败，请重试")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // On failure the screen stays open and the ok button is
                                    // relabelled so the same form can be submitted again.
                                    mBtnOk.setText("重新提交");
                                }
                            }).show();

                    }
                }
            });
        }
    }

    @Override
    public void onFailure(Request request, IOException e) {
        // The hint is hidden before delegating, and the debug message prints only when
        // DebugUtils.isShowDebug allows it.
        hideProgressDialog();
        if (DebugUtils.isShowDebug(mActivity)) {
            System.out.println("忘记密码失败 ");
        }
        
        super.onFailure(request, e);
    }

    @Override
    public CharSequence getActivityTitle() {
        return getString(R.string.tv_activity_forget_pwd);
    }

}
