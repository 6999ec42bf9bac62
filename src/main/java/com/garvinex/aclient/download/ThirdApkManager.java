package com.garvinex.aclient.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

public class ThirdApkManager {
    /**
     * Set by isInstalled and read by isUpToDate, so the version check applies to whichever package
     * was checked last.
     */
    PackageInfo packageInfo;

    public ThirdApkManager(Context context) {

    }

    /**
     * The package must have a launch intent, because getLaunchIntent returns null when there is none.
     */
    public void startApp(Context context, String packagename) {
        Intent intent = getLaunchIntent(context, packagename);
        context.startActivity(intent);
    }


    //获取启动指定应用的Intent，未安装时为null
    public Intent getLaunchIntent(Context context, String pk_name) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getLaunchIntentForPackage(pk_name);
    }

    /**
     * Stores the package info for isUpToDate. If the package is missing, the info is null and this
     * returns false.
     */
    public boolean isInstalled(Context context, String pk_name) {
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pk_name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        return packageInfo == null ? false : true;
    }

    /**
     * Returns true when the installed versionCode is at least needVersion. For example, needing 5
     * with 7 installed gives true. Returns false when isInstalled found nothing.
     */
    public boolean isUpToDate(int needVersion) {
        if (packageInfo != null) {
            int installedVersion = packageInfo.versionCode;
            if (needVersion <= installedVersion) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    //检查是否安装
    public boolean checkApk(final Context context, String packageName, int version, final String apk_url, final String app_name) {
        if (TextUtils.isEmpty(packageName)) {
            Toast.makeText(context, "应用包错误，请稍后再试", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!isInstalled(context, packageName)) {
            showDownLoadDialog(context, "您未安装该应用，是否下载安装？", apk_url, app_name);
            return false;
        }

        if (!isUpToDate(version)) {
            showDownLoadDialog(context, "您安装的应用不是最新版，是否更新？", apk_url, app_name);
            return false;
        }
        return true;
    }

    public void showDownLoadDialog(final Context context, String message, final String apk_url, final String app_name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // URLs shorter than two characters count as missing.
                if (apk_url.length() <= 1) {
                    Toast.makeText(context, "获取下载地址失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(context, " 请稍等 ", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, UpdateDownloadService.class);
                intent.setAction("down_apk");
                intent.putExtra("url", apk_url + "");
                intent.putExtra("apk_name", app_name + "");
                context.startService(intent);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
        builder.show();
    }

}
