/*
 * Starts an update check by wiring a new presenter to a new view, and builds a query string from
 * the app's package name, version code and version name.
 */
package com.garvinex.aclient.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.presenter.impl.UpdatePresenterImpl;
import com.garvinex.aclient.mvp.view.impl.UpdateViewImpl;

/**
 * 检查更新
 */
public class UpdateUtils {

    /**
     * @param showToastWhenNoUpdate 没有新版本时是否提示
     */
    public static void checkUpdate(BaseActivity activity, boolean showToastWhenNoUpdate) {
        // The view receives showToastWhenNoUpdate and so decides whether a no-update result is
        // shown. The presenter is created per call and not kept.
        new UpdatePresenterImpl(activity, new UpdateViewImpl(activity, showToastWhenNoUpdate)).doCheckUpdate();
    }

    /**
     * 检查更新的参数：包名、版本号、版本名称
     */
    public static String genUpdateParamsString(Context context) {
        String packageName = context.getPackageName();
        // If the package lookup throws, versionCode stays 0 and versionName empty, and the string
        // is still built, giving packagename=x&versioncode=0&versionname=.
        int versionCode = 0;
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "packagename=" + packageName + "&versioncode=" + versionCode + "&versionname=" + versionName;
    }
}
