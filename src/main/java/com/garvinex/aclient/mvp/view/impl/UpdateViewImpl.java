/*
 * Acts as both the update view and the OkHttp callback for a version check. onResponse reads the
 * body, parses it into an update item and passes it to onCheckUpdateFinished. That method switches
 * to the UI thread and either offers a download dialog or, when asked to, tells the user that no
 * update exists. A network failure also ends on the UI thread: the dialog is hidden and the same
 * optional "already latest" toast is shown.
 */
package com.garvinex.aclient.mvp.view.impl;

import com.garvinex.aclient.R;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.download.ThirdApkManager;
import com.garvinex.aclient.mvp.model.UpdateItem;
import com.garvinex.aclient.mvp.view.UpdateView;
import com.garvinex.aclient.util.DebugUtils;
import com.garvinex.aclient.util.GsonUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class UpdateViewImpl implements UpdateView, Callback
{
    private BaseActivity mActivity;
    /**
     * When true, failures and no-update answers show a toast; the one-argument constructor leaves
     * it false, so those outcomes stay silent.
     */
    private boolean mShowToastNoUdate = false;

    public UpdateViewImpl(BaseActivity activity)
    {
        this.mActivity = activity;
    }

    public UpdateViewImpl(BaseActivity activity, boolean showToastNoUdate)
    {
        this.mActivity = activity;
        this.mShowToastNoUdate = showToastNoUdate;
    }

    @Override
    public void showProgressDialog()
    {
        mActivity.showProgressDialoghint("正在获取最新版本信息……");
    }

    @Override
    public void hideProgressDialog()
    {
        mActivity.hideProgressDialogHint();
    }


    /**
     * OkHttp runs this on a worker thread, so the dialog and toast work is posted to the UI
     * thread; a failed request is reported to the user the same way as "no update".
     */
    @Override
    public void onFailure(Request request, IOException e)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mActivity.hideProgressDialogHint();
                if (mShowToastNoUdate)
                {
                    mActivity.showToast("已是最新版本");
                }
            }
        });
    }

    @Override
    public void onResponse(Response response) throws IOException
    {
        hideProgressDialog();
        // A non-2xx response ends here with no toast and no download dialog, even when
        // mShowToastNoUdate is set.
        if (response.isSuccessful())
        {
            // string() consumes the body, so the response can be read only this once.
            String json = response.body().string();
            if (DebugUtils.isShowDebug(mActivity))
            {
                System.out.println("json = " + json);
            }
            // A null result is handled in onCheckUpdateFinished as "no update".
            final UpdateItem updateItem = GsonUtils.jsonToClass(json, UpdateItem.class);
            onCheckUpdateFinished(updateItem);
        }
    }

    @Override
    public void onCheckUpdateFinished(final UpdateItem updateItem)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Null, FAILURED and NO_UPDATE all lead to the "already latest" outcome; an r
                // value that matches none of the four constants does nothing at all.
                if (updateItem == null || updateItem.r == UpdateItem.FAILURED || updateItem.r == UpdateItem.NO_UPDATE)
                {
                    if (mShowToastNoUdate)
                    {
                        mActivity.showToast("已是最新版本");

                    }
                } else if (updateItem.r == UpdateItem.HAS_UPDATE || updateItem.r == UpdateItem.MUST_UPDATE)
                {
                    if (DebugUtils.isShowDebug(mActivity))
                    {
                        System.out.println("更新URL = " + updateItem.u);
                    }
                    // HAS_UPDATE and MUST_UPDATE both get the same download prompt, with u as the
                    // download URL and the app name passed alongside.
                    ThirdApkManager manager = new ThirdApkManager(mActivity);
                    manager.showDownLoadDialog(mActivity, "软件版本有更新，是否获取最新版本?", updateItem.u, mActivity.getString(R.string.app_name));

                }
            }
        });


    }
}
