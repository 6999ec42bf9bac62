/*
 * Shows a bottom-sheet style grid of share targets built from a JSON string passed in the
 * launching Intent, and dispatches a tapped cell to one of seven share routines. startActivity
 * packs the JSON under "shareTypeContent"; onCreate parses it into sharecontent, whose
 * "shareTypes" entry is a comma-separated list of numeric codes that ShareDataAdapter turns into
 * icon and label cells. Each cell's TextView is tagged with its code, and the click listener reads
 * that tag back to choose SMS, email, Sina, Weixin or Yixin. sinaShare is also fed returning
 * intents in onCreate and onNewIntent so that its callback responses reach it.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvinex.gdyp.sharemodule.Util.ShareUtil;
import com.garvinex.gdyp.sharemodule.model.JsonShareItem;
import com.garvinex.gdyp.sharemodule.model.ShareContent;
import com.garvinex.gdyp.sharemodule.share.ShareSina;
import com.garvinex.gdyp.sharemodule.share.ShareWeixin;
import com.garvinex.gdyp.sharemodule.share.ShareYiXin;

public class ShareActivity extends Activity {
	private ShareDataAdapter shareDataAdapter;
	private ShareContent sharecontent;
	private GridView shareGridView;
	private Intent intent;
	private ShareSina sinaShare;
	private ShareWeixin shareWeixin;

	/**
	 * The context must be an Activity, because it is cast to one to apply the bottom-to-top enter
	 * animation.
	 */
	public static void startActivity(Context context, String jsonShareContent) {
		Intent intent = new Intent();
		intent.setClass(context, ShareActivity.class);
		intent.putExtra("shareTypeContent", jsonShareContent);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.activity_bottom_to_top_in, 0); // 从下到上进入
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		shareGridView = (GridView) findViewById(R.id.shareGridView);
		intent = getIntent();
		if (intent!=null && intent.hasExtra("shareTypeContent")) {
			sharecontent = new ShareContent(
					intent.getStringExtra("shareTypeContent"));
			// A value such as "0,2,3" yields three cells: SMS, Sina and the Weixin friend share.
			shareDataAdapter = new ShareDataAdapter(this,
					sharecontent.getShareTypes("shareTypes").split(","));
			shareGridView.setAdapter(shareDataAdapter);
			shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tag is the Integer code that getView stored on the label, so this switch
					// uses the same 0-6 numbering as the adapter's arrays.
					Object type = view.findViewById(R.id.tv_text).getTag();

					if (type != null && Integer.class == type.getClass()) {
						switch (Integer.parseInt(type.toString())) {
						case 0:
							shareWithSMS(); // 短信
							break;
						case 1:
							shareWithEmail(); // 邮箱
							break;
						case 2:
							shareWithSina(); // 微博
							break;
						case 3:
							shareWithWeixin(sharecontent, false); // 微信好友
							break;
						case 4:
							shareWithWeixin(sharecontent, true); // 微信朋友圈
							break;
						case 5:
							shareWithYixin(sharecontent, false); // 易信好友
							break;
						case 6:
							shareWithYixin(sharecontent, true); // 易信朋友圈
							break;
						default:
							Toast.makeText(ShareActivity.this, "未知错误，请重试",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ShareActivity.this, "数据错误，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}

				}
			});
		}
		// Created outside the extra check so onNewIntent can always call it, even when the grid
		// was not set up.
		sinaShare = new ShareSina(this);
		 // A non-null state means the activity is being recreated, so the intent is passed to
		 // sinaShare in case it carries a pending response.
		 if (savedInstanceState != null) {
        	 sinaShare.handleResponse(intent);
         }
		shareWeixin=new ShareWeixin(this);
	}
	@Override
    protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        sinaShare.handleResponse(intent);
   }
	/**
	 * Maps each numeric share code to a label and an icon through two parallel arrays indexed by
	 * the code, and keeps the list of codes to show.
	 */
	public class ShareDataAdapter extends BaseAdapter{
		String shareTypes[] = new String[]{"信息", "邮件", "微博", "微信朋友", "微信朋友圈",  "易信朋友", "易信朋友圈"};
		Integer shareTypesIcon[] = new Integer[]{R.drawable.share_sms_bg, R.drawable.share_email_bg, R.drawable.share_weibo_bg, R.drawable.share_weixin_bg, R.drawable.share_weixinq_bg, R.drawable.share_yixin_bg, R.drawable.share_yixinq_bg};

		private String[] list; // 数据
	    private Context context;
	    private LayoutInflater inflater;
	    
		public ShareDataAdapter(Context context, String[] list) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// A null list gives an empty grid rather than an exception.
			return list != null ? list.length : 0;
		}
		@Override
		public Object getItem(int position) {
			return list[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		 /**
		  * Caches the two child views per recycled cell so findViewById runs only when a cell is
		  * first inflated.
		  */
		 class ViewHolder {
		    	TextView tv = null;
				ImageView iv = null;
			}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.grid_share_item, null);

				holder.iv = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The code must be a decimal number, otherwise parseInt throws NumberFormatException;
			// codes of 7 or more fall into the toast branch and get no tag, which the click
			// listener reports as a data error.
			int num = Integer.parseInt(list[position]);
			if (num < shareTypesIcon.length) {
				holder.iv.setBackgroundResource(shareTypesIcon[num]);
				holder.tv.setText(shareTypes[num]);
				holder.tv.setTag(num);
			} else {
				Toast.makeText(context, "获取分享失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			return convertView;
		}

		/**
		 * Only replaces the array; the grid does not redraw until notifyDataSetChanged is called.
		 */
		public void setData(String[] list) {
			this.list = list;
		}
	}
	
	/**
	 * 易信分享
	 * isPengyouquan 是否为朋友圈
	 */
	private void shareWithYixin(ShareContent sharecontent, boolean isPengyouquan) {
		try {
			JsonShareItem shareYixinItem;
			if (isPengyouquan) {
				// Moments-style shares (isPengyouquan true) read the "yixinFriends" entry,
				// single-friend shares read "yixinFriend".
				shareYixinItem = sharecontent.getShareContent("yixinFriends");
			} else {
				shareYixinItem = sharecontent.getShareContent("yixinFriend");
			}
			shareYixinItem.getShareTitle();
			String share_content = shareYixinItem.getShareContent();
			shareYixinItem.getShareUrl();
			ShareYiXin yixinshare = new ShareYiXin();
			String APP_ID = "YOUR_YIXIN_APP_ID";
			yixinshare.init(this, APP_ID);
			// Only the content text is sent; any exception on this path is caught and produces no
			// message.
			yixinshare.sendText(share_content, isPengyouquan);
		} catch (Exception e) {

		}

	}
	
	/**
	 * 短信分享
	 */
	private void shareWithSMS() {
		JsonShareItem shareSMSItem = sharecontent.getShareContent("sms");
		// A bare "smsto:" URI opens the messaging app with no recipient filled in, and the body is
		// title, content and URL joined by spaces.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		String content = shareSMSItem.getShareTitle() + " "
				+ shareSMSItem.getShareContent() + " "
				+ shareSMSItem.getShareUrl();
		intent.putExtra("sms_body", content);
		startActivity(intent);
	}
	
	/**
	 * 邮箱分享
	 */
	private void shareWithEmail() {
		// Only starting the activity is inside the try, so a missing mail client surfaces as the
		// toast.
		JsonShareItem shareEmailItem = sharecontent.getShareContent("email");
		try {
			String contentEmail = shareEmailItem.getShareContent();
			String subjectEmail = shareEmailItem.getShareTitle();
			Intent data = new Intent(Intent.ACTION_SENDTO);
			data.setData(Uri.parse("mailto:"));
			data.putExtra(Intent.EXTRA_SUBJECT, subjectEmail);
			data.putExtra(Intent.EXTRA_TEXT, contentEmail);
			startActivity(data);

		} catch (Exception e) {
			Toast.makeText(this, "未检测到邮件客户端", Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * 新浪微博分享
	 */
	private void shareWithSina() {
		JsonShareItem shareSinaItem = sharecontent.getShareContent("sina");
		String share_title = shareSinaItem.getShareTitle();
		String share_content = shareSinaItem.getShareContent();
		String share_url = shareSinaItem.getShareUrl();
		// The launcher icon is written to a file and its path is passed as the share image.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
		String filename = ShareUtil.decodeBitmap2File(this, bitmap);//分享图片样式
		sinaShare.setMessage(share_content, filename, null, share_url, share_title);
		sinaShare.sendRequest();
	}
	/**
	 * 检测微信是否安装
	 */
	private boolean checkIfWXExists(){
		boolean isWXExist
		  = false;
		  try {
		    // getApplicationInfo throws NameNotFoundException when the package is absent, which
		    // leaves the flag false.
		    getPackageManager().getApplicationInfo(
		     "com.tencent.mm",
		     PackageManager.GET_UNINSTALLED_PACKAGES);
		    isWXExist = true;
		  } catch (PackageManager.NameNotFoundException e) {
		  }
		  return isWXExist;	 
	}
	/**
	 * 微信分享
	 */
	private void shareWithWeixin(ShareContent sharecontent,boolean isPengyouquan) {
		JsonShareItem shareWeixinItem ;
		if(isPengyouquan){
			// As with Yixin, true selects the "weixinFriends" entry and false selects
			// "weixinFriend".
			shareWeixinItem = sharecontent.getShareContent("weixinFriends");
		}else{
			shareWeixinItem = sharecontent.getShareContent("weixinFriend");
		}
		boolean isWXExist = checkIfWXExists();
		// The install check runs before any content is read, so nothing is built when the package
		// is missing.
		if(!isWXExist){
			Toast.makeText(this, "您未安装微信哦", Toast.LENGTH_SHORT).show();
		}else{
			String share_title = shareWeixinItem.getShareTitle();
			String share_content = shareWeixinItem.getShareContent();
			String share_url = shareWeixinItem.getShareUrl();
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
			String filename = ShareUtil.decodeBitmap2File(this, bitmap);
			shareWeixin.shareWeixin(isPengyouquan, this, filename	, share_url,
					share_title, share_content);
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
