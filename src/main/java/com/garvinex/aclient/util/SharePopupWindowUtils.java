/*
 * Shows a four-column grid of share targets in a popup at the bottom of the window. A tap closes
 * the popup and sends the content according to the item's type. Type 7 opens the QR page for the
 * given company. Types 0 to 6 take title, content and URL from the share JSON, under the key for
 * that type, and send them by SMS, email, Sina, WeChat or YiXin. Any exception while sharing
 * becomes a toast.
 */
package com.garvinex.aclient.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.garvinex.aclient.QRCompanyActivity;
import com.garvinex.aclient.R;
import com.garvinex.aclient.adapter.share.ShareGridAdapter;
import com.garvinex.aclient.mvp.model.CompanyItem;
import com.garvinex.aclient.mvp.model.MyCompanyItem;
import com.garvinex.gdyp.sharemodule.Util.ShareUtil;
import com.garvinex.gdyp.sharemodule.model.JsonShareItem;
import com.garvinex.gdyp.sharemodule.model.ShareContent;
import com.garvinex.gdyp.sharemodule.share.ShareSina;
import com.garvinex.gdyp.sharemodule.share.ShareWeixin;
import com.garvinex.gdyp.sharemodule.share.ShareYiXin;

import java.util.List;

/**
 * 底部弹出的分享面板
 */
public class SharePopupWindowUtils {
    /**
     * 分享类型0~6在分享内容中的key（同ShareActivity）
     */
    private static final String[] SHARE_KEYS = {"sms", "email", "sina", "weixinFriend", "weixinFriends", "yixinFriend", "yixinFriends"};
    /**
     * Outside the range of SHARE_KEYS, so share handles it before any key lookup.
     */
    private static final int TYPE_QR = 7;

    /**
     * Passes no image and no company. Choosing the QR item from this overload then fails on the
     * null company and ends in the toast.
     */
    public static void showShare(Activity activity, List<ShareGridAdapter.ShareItem> items, String jsonShareContent) {
        showShare(activity, items, jsonShareContent, null, null);
    }

    /**
     * @param image   分享的图片，为null时用应用图标
     * @param company 分享二维码时的企业
     */
    public static void showShare(final Activity activity, final List<ShareGridAdapter.ShareItem> items,
                                 final String jsonShareContent, final Bitmap image, final CompanyItem company) {
        GridView gridView = new GridView(activity);
        gridView.setNumColumns(4);
        gridView.setAdapter(new ShareGridAdapter(activity, items));
        // Focusable, and with a background set it also closes on Back or on a touch outside.
        final PopupWindow popupWindow = new PopupWindow(gridView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before sharing, so the popup closes even when sharing throws.
                popupWindow.dismiss();
                try {
                    // The item's type decides the action, not its grid position, so items can be
                    // in any order.
                    share(activity, items.get(position).type, jsonShareContent, image, company);
                } catch (Exception e) {
                    // Catches every failure, such as a type above 7 indexing past SHARE_KEYS or
                    // errors from the share libraries.
                    Toast.makeText(activity, "分享失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private static void share(Activity activity, int type, String jsonShareContent, Bitmap image, CompanyItem company) {
        // The QR path ignores the JSON and copies the company fields into a MyCompanyItem for
        // QRCompanyActivity.
        if (type == TYPE_QR) {
            MyCompanyItem myCompanyItem = new MyCompanyItem();
            myCompanyItem.setWebsiteurl(company.websiteurl);
            myCompanyItem.setName(company.companyname);
            myCompanyItem.setWebsite(company.website);
            myCompanyItem.setAddress(company.address);
            myCompanyItem.setCompanyname(company.companyname);
            myCompanyItem.setCity(company.city);
            myCompanyItem.setCompanyid(company.companyid);
            QRCompanyActivity.actionQR(activity, myCompanyItem);
            return;
        }
        // The type indexes SHARE_KEYS, for example type 3 reads the "weixinFriend" entry.
        JsonShareItem item = new ShareContent(jsonShareContent).getShareContent(SHARE_KEYS[type]);
        if (type == 0) {
            // smsto: without a number lets the messaging app choose the recipient. The body joins
            // title, content and URL with spaces.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", item.getShareTitle() + " " + item.getShareContent() + " " + item.getShareUrl());
            activity.startActivity(intent);
        } else if (type == 1) {
            // mailto: without an address sends only the title as subject and the content as text;
            // the URL is not added.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, item.getShareTitle());
            intent.putExtra(Intent.EXTRA_TEXT, item.getShareContent());
            activity.startActivity(intent);
        } else if (type == 5 || type == 6) {
            ShareYiXin yiXin = new ShareYiXin();
            yiXin.init(activity, "YOUR_YIXIN_APP_ID");
            yiXin.sendText(item.getShareContent(), type == 6);
        } else {
            // Only types 2 to 4 reach here. The image is written to a file, and the app icon is
            // used when no image is given.
            String imagePath = ShareUtil.decodeBitmap2File(activity, image != null ? image
                    : BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher));
            if (type == 2) {
                ShareSina shareSina = new ShareSina(activity);
                shareSina.setMessage(item.getShareContent(), imagePath, null, item.getShareUrl(), item.getShareTitle());
                shareSina.sendRequest();
            } else {
                // Types 3 and 4 differ only in the flag type == 4.
                new ShareWeixin(activity).shareWeixin(type == 4, activity, imagePath, item.getShareUrl(),
                        item.getShareTitle(), item.getShareContent());
            }
        }
    }
}
