/*
 * Declares the pair of calls to show and hide a progress dialog, which the view interfaces here
 * inherit.
 */
package com.garvinex.aclient.mvp.view;

public interface BaseView
{
    public void showProgressDialog(); // 弹出进度对话框

    public void hideProgressDialog(); // 关闭进度对话框
}
