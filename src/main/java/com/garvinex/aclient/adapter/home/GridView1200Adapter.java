/*
 * Binds grid cells that pair an icon with a label, centering the pair inside a third of the screen
 * width, and routes taps by the item's mKey. One key launches an external app through a deep link
 * once ThirdApkManager accepts its package; two keys open the item's url in WebViewActivity only
 * when it is non-empty, and any other key opens it unconditionally.
 */
package com.garvinex.aclient.adapter.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.aclient.R;
import com.garvinex.aclient.WebViewActivity;
import com.garvinex.aclient.base.BaseAdapter;
import com.garvinex.aclient.base.ViewHolder;
import com.garvinex.aclient.download.ThirdApkManager;
import com.garvinex.aclient.mvp.model.Data1200Item;
import com.garvinex.aclient.util.DensityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class GridView1200Adapter extends BaseAdapter<Data1200Item> {
	/**
	 * Shared by every cell: images are cached in memory and on disk, and EXIF orientation is
	 * honoured.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	
	public GridView1200Adapter(Activity activity, List<Data1200Item> data) {
		super(activity, R.layout.grid_1200_item, data);
	}

	@Override
	public void bindDataToView(View convertView, Data1200Item data1200Item) {
		//根据文本宽度动态调整左内边距，使图片和文本居中
		TextView tvText = ViewHolder.getView(convertView, R.id.tv_text);
		tvText.setText(data1200Item.name);

		float textWidth = StaticLayout.getDesiredWidth(data1200Item.name, tvText.getPaint());//文本的宽
		int imgWidth = DensityUtils.dpToPx(getActivity(), 24);//图片的宽
		int w1 = DensityUtils.getScreenWidthInPx(getActivity()) / 3;//文本和图片所在区域的宽度
		// Left padding splits the leftover width equally; e.g. a 1080px screen gives w1 = 360, and
		// with a 72px icon and 150px of text the padding is (360 - 72 - 150) / 2 = 69px.
		int margin = (int) ((w1 - imgWidth - textWidth)/2);
		View parent = (View) tvText.getParent();
		parent.setPadding(margin, 0, 0, 0);
		
		ImageView imageView = ViewHolder.getView(convertView, R.id.iv_image);
		ImageLoader.getInstance().displayImage(data1200Item.img, imageView, options);

		// 点击事件
		setConvertViewOnClick(convertView, new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				String key = data1200Item.mKey;
				
				if ("alipay".equals(key)) {// 检查apk
					ThirdApkManager thirdApkManager = new ThirdApkManager(getActivity());
					// The intent is sent only when checkApk returns true for the given package;
					// otherwise nothing is launched here.
					if (thirdApkManager.checkApk(getActivity(), "com.eg.android.AlipayGphone", 38, data1200Item.apkUrl, data1200Item.apkName)) {
						String returnUrl = "demoapp://client.example?type=back";//支付结果回掉地址
						try {
						    // The return address is URL-encoded so it can sit as a single query
						    // value; UTF-8 is always supported, so the catch is not expected to
						    // run.
						    returnUrl = URLEncoder.encode(returnUrl, "UTF-8");
						} catch (UnsupportedEncodingException e) {}
						String url = "alipays://platformapi/startapp?appId=09999997&sourceId=MEIZU&clientVersion=7.1.2.0720&actionType=fillform&outTradeNo=1234&ownerName=%e6%88%91%e6%98%af%e4%bb%a3%e5%8a%9e&chargeCompanySname=ZHAOYANGGASDB&chargeInstName=%e6%9c%9d%e9%98%b3%e5%b8%82%e7%87%83%e6%b0%94%e5%85%ac%e5%8f%b8&returnUrl=" + returnUrl;

						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						// These flags start the target activity in a new task of its own.
						intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						getActivity().startActivity(intent);
					}
				} else if ("tickets".equals(key)) {// 购票
					String url = data1200Item.url;
					if (!TextUtils.isEmpty(url)) {
						WebViewActivity.actionWebView(getActivity(), url);
					}
				} else if ("taxi".equals(key)) {// 出租车
					String url = data1200Item.url;
					if (!TextUtils.isEmpty(url)) {
						// Same as the tickets branch, but passes true as the extra argument of
						// actionWebView.
						WebViewActivity.actionWebView(getActivity(), url, true);
					}
				} else {
					// Any other key opens url without the empty check used above.
					WebViewActivity.actionWebView(getActivity(), data1200Item.url);
				}
			}
		});
	}
}
