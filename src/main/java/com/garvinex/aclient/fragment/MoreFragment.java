package com.garvinex.aclient.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.aclient.AboutActivity;
import com.garvinex.aclient.CityActivity;
import com.garvinex.aclient.CopyRightActivity;
import com.garvinex.aclient.FeedbackActivity;
import com.garvinex.aclient.HistoryActivity;
import com.garvinex.aclient.InstallRecommendActivity;
import com.garvinex.aclient.PushActivity;
import com.garvinex.aclient.R;
import com.garvinex.aclient.base.BaseFragment;
import com.garvinex.aclient.util.NetWorkUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 更多的fragment
 */
public class MoreFragment extends BaseFragment {

    private PtrClassicFrameLayout mPtrContainer;
    private LinearLayout mLinearHomeContainer;
    /**
     * mTvCity is a label only; clicks for the city row go to its parent view, while the other
     * labels are clickable themselves.
     */
    private TextView mTvAbout, mTvCity, mTvHistory, mTvCache, mTvShare, mTvPush, mTvFeedback, mTvUpdate, mTvCopyRight, mTvInstall;

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, null);
        initView(view);
        // Lets the first visible onResume or setUserVisibleHint call handleHomeItem once, and
        // whichever of them runs it clears the flag.
        mIsInit = true;
        return view;
    }

    private void initView(View view) {
        mPtrContainer = (PtrClassicFrameLayout) view
                .findViewById(R.id.ptr_container);

        mLinearHomeContainer = (LinearLayout) view
                .findViewById(R.id.linear_home_container);

        mTvAbout = (TextView) view.findViewById(R.id.tv_about);
        mTvCity = (TextView) view.findViewById(R.id.tv_city);
        mTvHistory = (TextView) view.findViewById(R.id.tv_history);
        mTvCache = (TextView) view.findViewById(R.id.tv_cache);
        mTvShare = (TextView) view.findViewById(R.id.tv_share);
        mTvPush = (TextView) view.findViewById(R.id.tv_push);
        mTvFeedback = (TextView) view.findViewById(R.id.tv_feedback);
        mTvUpdate = (TextView) view.findViewById(R.id.tv_update);
        mTvCopyRight = (TextView) view.findViewById(R.id.tv_copyright);
        mTvInstall = (TextView) view.findViewById(R.id.tv_install);
    }

    private void setListener() {
        OnClickListenerImpl clickListener = new OnClickListenerImpl();
        ((View) mTvCity.getParent()).setOnClickListener(clickListener);
        mTvAbout.setOnClickListener(clickListener);
        mTvHistory.setOnClickListener(clickListener);
        mTvCache.setOnClickListener(clickListener);
        mTvShare.setOnClickListener(clickListener);
        mTvPush.setOnClickListener(clickListener);
        mTvCopyRight.setOnClickListener(clickListener);
        mTvFeedback.setOnClickListener(clickListener);
        mTvInstall.setOnClickListener(clickListener);
        mTvUpdate.setOnClickListener(clickListener);
    }

    /**
     * 版权信息
     */
    private void copyRight() {
        CopyRightActivity.actionCopyRight(mActivity);
    }

    /**
     * 反馈
     */
    private void feedback() {
        FeedbackActivity.actionFeedback(mActivity);
    }

    /**
     * 版本更新
     */
    private void update() {
        // The dialog is shown before the network check, so both branches must hide it. With no
        // network it closes at once and shows no message.
        mActivity.showProgressDialoghint("正在获取最新版本信息……");
        if (NetWorkUtils.isNetworkAvailable(mActivity)) {
            // The Handler is created on the calling thread, the UI thread when reached from a
            // click, so the delayed hide and toast run there.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mActivity.hideProgressDialogHint();
                    mActivity.showToast("已是最新版本");

                }
            }, 2000);
        } else {
            mActivity.hideProgressDialogHint();
        }
    }

    /**
     * 分享
     */
    private void share() {
        showShareDialog();
    }

    /**
     * 推送设置
     */
    private void push() {
        PushActivity.actionPush(mActivity);
    }

    /**
     * 清除缓存
     */
    private void cache() {
        // Nothing is cleared until the user confirms; the negative button only dismisses the
        // dialog.
        new AlertDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessage("确定清除所有缓存")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // Only Universal Image Loader's disk and memory caches are
                                // cleared; other stored data and preferences are left alone.
                                ImageLoader.getInstance().clearDiskCache();
                                ImageLoader.getInstance().clearMemoryCache();
                                mActivity.showToast("清除完成");

                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();

                            }
                        }).show();
    }

    /**
     * 历史记录
     */
    private void history() {
        HistoryActivity.actionHistory(mActivity);
    }

    private void install() {
        InstallRecommendActivity.actionInstallRecommend(mActivity);
    }

    private void about() {
        AboutActivity.actionAbout(mActivity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Same pattern as the other pull containers: checkCanDoRefresh returns false so no pull
        // refresh starts, and onRefreshBegin would only close the header after 2000 ms.
        mPtrContainer.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout,
                                             View view, View view2) {
                return false;
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout) {
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.refreshComplete();
                    }
                }, 2000);
            }
        });
        // Runs after onCreateView has filled the row fields, which setListener dereferences.
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && mIsInit) {
            mIsInit = false;
            handleHomeItem();
        }
        // contains checks only whether the key exists, so the install row is hidden whatever value
        // is stored under it.
        if (mActivity.getPreferences().contains("install_code_send"))
            mTvInstall.setVisibility(View.GONE);
        // When the located-city flag is set, the stored located-city name replaces the current
        // city's name. If that key is missing, the fixed fallback shown here is used; for example,
        // flag true with no stored name shows that fallback.
        if (mTvCity != null) {
            String city = mActivity.getCurrentCity().getName();
            if (mActivity.getPreferences().getBoolean("is_location_city",
                    false)) {
                city = mActivity.getPreferences().getString(
                        "location_city", "上海市");
            }
            mTvCity.setText("" + city);
        }
    }

    /**
     * Empty; the first-visible hooks call it but it currently does nothing.
     */
    private void handleHomeItem() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mIsInit) {
            mIsInit = false;
            handleHomeItem();

        }
    }

    @Override
    public String getFragmentTitle() {
        return "更多";
    }

    /**
     * 显示分享方式选择对话框
     */
    private void showShareDialog() {
        // Index 0 sends by SMS, 1 by email, and 2, the cancel item, falls to default. The dialog
        // is dismissed after any choice.
        final CharSequence[] items = {"短信发送", "邮件发送", "取消"};
        new AlertDialog.Builder(mActivity).setTitle("选择方式")
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case 0://短信发送
                                // An smsto URI with no number lets the user pick the recipient,
                                // and the sms_body extra pre-fills the text with the share string
                                // plus the download line.
                                Uri smsToUri = Uri.parse("smsto:");
                                Intent sendIntent = new Intent(
                                        Intent.ACTION_SENDTO, smsToUri);
                                String content = mActivity
                                        .getString(R.string.tv_about_share_content);
                                content = content
                                        + "\n手机客户端下载地址 http://i.appvendor.example";
                                sendIntent.putExtra("sms_body", content);
                                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mActivity.startActivity(sendIntent);
                                break;
                            case 1://邮件发送
                                // Email uses a different string resource from SMS, with the same
                                // download line appended.
                                String contentEmail = mActivity
                                        .getString(R.string.tv_about_content);
                                contentEmail = contentEmail
                                        + "\n手机客户端下载地址 http://i.appvendor.example";
                                mailShare(contentEmail);
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();

                    }
                }).create().show();
    }

    /**
     * Starts the mail intent only if checkMailClient finds a handling activity; otherwise it shows
     * a toast, so startActivity is not called with no possible target.
     */
    protected void mailShare(String content) {
        Uri uri = Uri.parse("mailto:");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String subjectEmail = "示例应用手机客户端分享";
        intent.putExtra(Intent.EXTRA_SUBJECT, subjectEmail);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setType("text/plain");
        intent.setData(uri);
        if (checkMailClient(intent))
            startActivity(intent);
        else
            mActivity.showToast("设备中没有邮件客户端");
    }

    /**
     * Asks the package manager with no flags which activities match the intent, and returns true
     * when the list has at least one entry.
     */
    private boolean checkMailClient(Intent intent) {
        PackageManager packageManager = mActivity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(
                intent, 0);
        if (activities.isEmpty())
            return false;
        return true;
    }

    private class OnClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each row id maps to one helper; ids with no case, including any added later without
            // a matching branch, do nothing.
            switch (v.getId()) {
                case R.id.relative_city_container:
                    CityActivity.actionCity(mActivity);
                    break;
                case R.id.tv_history:
                    history();
                    break;
                case R.id.tv_cache:
                    cache();
                    break;
                case R.id.tv_push:
                    push();
                    break;
                case R.id.tv_share:
                    share();
                    break;
                case R.id.tv_update:
                    update();
                    break;
                case R.id.tv_feedback:
                    feedback();
                    break;
                case R.id.tv_about:
                    about();
                    break;
                case R.id.tv_copyright:
                    copyRight();
                    break;
                case R.id.tv_install:
                    install();
                    break;
                default:
                    break;
            }
        }

    }
}
