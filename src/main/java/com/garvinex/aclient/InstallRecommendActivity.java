/*
 * Lets the user enter an identification code once and stores it in shared preferences. Tapping OK
 * with a non-empty field checks whether PREF_INSTALL_SEND exists. If it does not, a confirm dialog
 * opens. Confirming shows a progress hint for two seconds, then saves the code and the sent flag
 * and closes the screen. Once the flag exists, further attempts only show a toast, and Cancel
 * closes the screen.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garvinex.aclient.base.BaseActivity;

/**
 * 安装识别码
 */
public class InstallRecommendActivity extends BaseActivity {

    private Button mBtnOk;
    private Button mBtnCancel;
    private EditText mEtContent;

    /**
     * Preference key under which the entered code text is stored.
     */
    private static final String PREF_INSTALL_CODE = "install_code";
    
    /**
     * Public preference key; if it is present at all, the code is treated as already sent.
     */
    public static final String PREF_INSTALL_SEND = "install_code_send";

    public static void actionInstallRecommend(Activity activityFrom) {
        Intent intent = new Intent(activityFrom, InstallRecommendActivity.class);
        activityFrom.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_recommend);
        initView();
        setListener();
    }

    private void setListener() {
        OnClickListenerImpl onClickListenerImpl = new OnClickListenerImpl();
        mBtnCancel.setOnClickListener(onClickListenerImpl);
        mBtnOk.setOnClickListener(onClickListenerImpl);
    }

    private void initView() {
        mBtnOk = (Button)findViewById(R.id.btn_ok);
        mBtnCancel = (Button)findViewById(R.id.btn_cancel);
        mEtContent = (EditText)findViewById(R.id.et_content);
    }

    private void showFinishedDialog(final String editContent) {
        AlertDialog.Builder ownBuilder = new AlertDialog.Builder(mActivity);
        ownBuilder.setMessage("您输入的识别码为:" + editContent + ",是否发送?");
        ownBuilder.setTitle("发送提示");
        ownBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showProgressDialoghint();
                // The save happens after a fixed 2000 ms delay with the progress hint shown; the
                // runnable reads the code from the field when it runs rather than using
                // editContent.
                new Handler().postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        hideProgressDialogHint();
                        mActivity.showToast("你的识别码已记录！");
                        // The code and the flag are committed in two separate edits, the code
                        // first.
                        mPreferences.edit().putString(PREF_INSTALL_CODE, mEtContent.getText().toString()).commit();
                        mPreferences.edit().putBoolean(PREF_INSTALL_SEND, true).commit();
                        mActivity.finish();
                    }
                }, 2000);
            }
        });
        ownBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ownBuilder.create().show();
    }

    @Override
    public CharSequence getActivityTitle() {
        return getString(R.string.tv_activity_install_recommend);
    }

    private class OnClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {

            case R.id.btn_cancel:
                finish();
                break;

            case R.id.btn_ok:
                // An empty field only shows a prompt toast and opens no dialog.
                if (!TextUtils.isEmpty(mEtContent.getText())) {
                    // The check uses contains rather than the stored value, so any value saved
                    // under the key blocks a second submission.
                    if (mPreferences.contains(PREF_INSTALL_SEND)) {
                        mActivity.showToast("识别码已经发送过了");
                    } else {
                        showFinishedDialog(mEtContent.getText().toString());
                    }
                } else {
                    mActivity.showToast("请输入您的编号");
                }
                break;
            }
        }

    }
}
