/*
 * Shows a company's name, logo and a QR code of its website URL, and lets the user email that code
 * or save it to the gallery. onCreate reads the company item from the intent, and initView draws
 * the logo and builds the QR bitmap kept in mBitmap. The right title button opens a dialog whose
 * choice is stored in mWhich. Saving runs on a worker thread that reports back through mHandler,
 * which reads mWhich to decide what to do with the saved file. Create2DCode and createBitmap are
 * static helpers that build bitmaps from a string or from existing images.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.aclient.base.AbsImageLoadingListener;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.MyCompanyItem;
import com.garvinex.aclient.util.DensityUtils;
import com.garvinex.aclient.util.PhotoUtils;
import com.garvinex.aclient.util.StorageUtils;

import java.io.File;

public class QRCompanyActivity extends BaseActivity {
	/**
	 * Intent extra key written by actionQR and read back by onCreate with getSerializableExtra;
	 * both sides must use the same key for the item to arrive.
	 */
	private static final String EXTRA_COMPANY_ITEM = "company_item";
	/** 成功 */
	private static final int WHAT_SUCCESS = 11111;
	/** 失败 */
	private static final int WHAT_FAILUED = 22222;

	/**
	 * Starts this screen for one company; onCreate casts the extra back to MyCompanyItem, and a
	 * missing extra leaves the screen without a share button.
	 */
	public static void actionQR(Activity activity, MyCompanyItem item) {
		Intent intent = new Intent(activity, QRCompanyActivity.class);
		intent.putExtra(EXTRA_COMPANY_ITEM, item);
		activity.startActivity(intent);
	}

	private ImageView compamyIcon;
	private TextView companyName;
	private ImageView mIvImage;
	private MyCompanyItem mMyCompanyItem;
	/**
	 * QR bitmap built in initView; it stays null when there is no item or encoding fails, and it
	 * is both the email attachment and the image written to DCIM.
	 */
	private Bitmap mBitmap;
	private Handler mHandler;
	/**
	 * Set by the share dialog before its action starts, so the handler can still read it when the
	 * save result arrives later.
	 */
	private int mWhich = 0;// 0-email 1-保存到相册

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_company);
		mMyCompanyItem = (MyCompanyItem) getIntent().getSerializableExtra(EXTRA_COMPANY_ITEM);
		System.out.println(" mMyCompanyItem  = " + mMyCompanyItem);
		initView();
		// The share button is added only when an item exists, so the dialog, comapnyEmail and
		// saveInThread never run with a null mMyCompanyItem.
		if (mMyCompanyItem != null) {
			setRightTitleText("分享");
			onRightTitleClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showShareDialog();
				}
			});
		} 
		// Created on the thread running onCreate, so handleMessage runs there and may touch views
		// and show toasts.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every result first dismisses the progress dialog that saveInThread showed.
				hideProgressDialogHint();
				switch (msg.what) {
				case WHAT_FAILUED:
					mActivity.showToast("保存失败");
					break;
				case WHAT_SUCCESS:
					if (msg.obj != null) {
						String text;
						File file = (File) msg.obj;

						// mWhich picks the follow-up: 0 mails the file with a text summary of the
						// company, 1 reports whether the saved file exists on disk.
						switch (mWhich) {
						case 0:// email
							text = "企业名称:"
									+ mMyCompanyItem.getCompanyName()
									+ "\r\n企业站点:"
									+ mMyCompanyItem.getWebsiteurl()
									+ "\r\n企业介绍:" + mMyCompanyItem.getInfo()
									+ "\r\n主营产品:"
									+ mMyCompanyItem.getProduct()
									+ "\r\n\r\n这是来自示例通的企业二维码分享."
									+ "示例通是最大的中文黄页服务商,提供行业分类搜索,企业建站推广等服务."
									+ "示例通现已推出iphone和android手机客户端,快去看看吧.\r\n";
							mailShare(text, file);
							break;
						case 1:// 保存
							if (file != null && file.exists()) {
								mActivity
										.showToast("保存成功");
								System.out.println("file = "
										+ file.getAbsolutePath());
							} else {
								mActivity.showToast("保存失败");
							}
							break;
						default:
							break;
						}
					}
					break;
				default:
					break;
				}
			}

		};

	}

	/** 选择是分享还是保存图片 */
	private void showShareDialog() {
		// Array positions must match the which cases below: 0 email, 1 save, 2 cancel.
		String[] items = { "邮件发送", "保存到相册", "取消" };
		AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle("分享选择")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stored before dispatch so the handler sees the same choice when
						// saveInThread reports back.
						mWhich = which;
						switch (which) {
						case 0:
							// email
							comapnyEmail();
							break;
						case 1:
							// 保存
							saveInThread();
							break;
						case 2:
							break;
						default:
							break;
						}
					}
				}).create();
		dialog.show();
	}

	/** 邮箱分享 */
	private void comapnyEmail() {
		if (mMyCompanyItem != null) {
			try {
				String emailReceiver = "";
				String[] recipients = { emailReceiver };
				String emailSubject = "企业分享({companyname}) 来自\"示例通\"";
				// Each placeholder is replaced in turn, e.g. "{companyname}" becomes the item's
				// company name in both subject and body.
				emailSubject = emailSubject.replace("{companyname}",
						mMyCompanyItem.getCompanyName());

				String emailBody = "企业名称:{companyname}\r\n企业站点:{companyweburl}\r\n企业介绍:{companyintro}\r\n主营产品:{companymainproduct}\r\n\r\n这是来自示例通的企业二维码分享."
						+ "示例通是最大的中文黄页服务商"
						+ ",提供行业分类搜索,企业建站推广等服务."
						+ "示例通现已推出iphone和android手机客户端,快去看看吧.\r\n";
				emailBody = emailBody.replace("{companyname}",
						mMyCompanyItem.getCompanyName());
				emailBody = emailBody.replace("{companyweburl}",
						mMyCompanyItem.getWebSiteUrl());
				emailBody = emailBody.replace("{companyintro}",
						mMyCompanyItem.getInfo());
				emailBody = emailBody.replace("{companymainproduct}",
						mMyCompanyItem.getProduct());
				// mBitmap is handed over as the image; any exception while building or sending is
				// caught and shown as a mail-configuration toast.
				PhotoUtils.callEMail(QRCompanyActivity.this, recipients,
						emailSubject, emailBody, mBitmap);
			} catch (Exception e) {
				showToast("无法发送邮件,请检查邮件客户端配置是否正确");
			}
		}

	}

	/**
	 * Shows the progress dialog, then writes mBitmap into DCIM under the company name on a new
	 * thread; the result returns as WHAT_SUCCESS with the File in obj, or WHAT_FAILUED when
	 * saveImageToDCIM returns null.
	 */
	private void saveInThread() {
		showProgressDialoghint();
		new Thread() {
			public void run() {
				File file = StorageUtils.saveImageToDCIM(mActivity, mBitmap,
						mMyCompanyItem.getCompanyName());
				if (file != null) {
					Message message = mHandler.obtainMessage();
					message.what = WHAT_SUCCESS;
					message.obj = file;
					mHandler.sendMessage(message);
				} else {
					mHandler.sendEmptyMessage(WHAT_FAILUED);
				}
			}
		}.start();
	}

	/**
	 * Builds an ACTION_SEND intent with subject and text; when a file is given it attaches it as a
	 * file Uri and switches the type to application/octet-stream.
	 */
	protected void mailShare(String text, File file) {
		Uri.parse("mailto:");
		// 建一个指定为ACTION_SEND的intent
		Intent intent = new Intent(Intent.ACTION_SEND);
		// 设置MIME类型
		intent.setType("text/plain");
		// 设置主题
		String subjectEmail = "企业分享(" + mMyCompanyItem.getCompanyname() + ") 来自示例通";
		intent.putExtra(Intent.EXTRA_SUBJECT, subjectEmail);
		// 插入内容
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// 插入附件
		if (file != null) {
			System.out.println("file = " + file.getAbsolutePath());
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			intent.setType("application/octet-stream");
		}
		// 查看是否有邮件的客户端被安装

		if (!mActivity.getPackageManager()
				.queryIntentActivities(intent, 0).isEmpty()) {
			startActivity(intent);
		} else {
			mActivity.showToast("设备中没有邮件客户端");
		}
	}

	private void initView() {
		compamyIcon = ((ImageView) findViewById(R.id.compamyIcon));
		companyName = (TextView) findViewById(R.id.companyName);
		mIvImage = (ImageView) findViewById(R.id.iv_image);
		companyName.setText(mMyCompanyItem == null ? "" : mMyCompanyItem.getCompanyName());
		String logoString = mMyCompanyItem == null ? null : mMyCompanyItem.getLogo();
		if (!TextUtils.isEmpty(logoString)) {
			// "{0}" in the logo URL is replaced by "3" before loading; an empty or missing logo
			// falls back to the default image.
			String imgpath = logoString.replace("{0}", "3");
			ImageLoader.getInstance().loadImage(imgpath,
					new AbsImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							compamyIcon.setImageBitmap(loadedImage);
						}
					});
		} else {
			compamyIcon
					.setImageResource(R.mipmap.ic_locoso_default_image);
		}

		if (mMyCompanyItem != null) {
			try {
				// QR side length is the screen width minus 71dp in pixels; e.g. if dpToPx returns
				// 213, a 1080px screen gives an 867px square.
				int width = DensityUtils
						.getScreenWidthInPx(mActivity)
						- DensityUtils.dpToPx(
								Application
										.getInstance(), 71.0F);
				// The cast requires the image view's parent to be a LinearLayout; width and height
				// are set equal to match the square bitmap.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIvImage
						.getLayoutParams();
				params.width = width;
				params.height = width;
				mIvImage.setLayoutParams(params);
				mBitmap = Create2DCode(mMyCompanyItem.getWebsiteurl(), width);
				mIvImage.setImageBitmap(mBitmap);
			} catch (Exception e) {
				System.out.println("出错 e = " + e.toString());
			}
		}
	}

	@Override
	public CharSequence getActivityTitle() {
		return getString(R.string.tv_activity_company_qr);
	}

	/**
	 * Encodes content as a qrlength-square QR matrix and maps set modules to opaque black and
	 * others to light grey, row by row: pixel (x, y) lands at y * width + x, e.g. width 300 puts
	 * (5, 2) at 605.
	 */
	public static Bitmap Create2DCode(String content, int qrlength)
			throws WriterException {
		BitMatrix matrix = new MultiFormatWriter().encode(content,
				BarcodeFormat.QR_CODE, qrlength, qrlength);
		final int BLACK = 0xFF000000;
		final int GREY = 0xFFF2F2F2;
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[offset + x] = BLACK;
				} else {
					pixels[offset + x] = GREY;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Builds a white canvas of width w + 2*textHight and height h + wh + 2*textHight, draws the
	 * watermark at the top and src below it, both inset by textHight, and writes the title centred
	 * at the bottom; e.g. a 300x300 src, a 40px-high watermark and 20px-high text give 340x380,
	 * with src drawn at (20, 50).
	 */
	public static Bitmap createBitmap(Bitmap src, Bitmap watermark,
			String title, int size, float density) {
		if (src == null) {
			return null;
		}
		try {
			Bitmap newb = null;

			int w = src.getWidth();
			int h = src.getHeight();
			int wh = watermark.getHeight();
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setAntiAlias(true);
			paint.setTextSize(size);
			Rect rect = new Rect();
			paint.getTextBounds(title, 0, title.length(), rect);
			int textWidth = rect.width();
			int textHight = rect.height();
			newb = Bitmap.createBitmap(textHight * 2 + w, h + wh + textHight * 2,
					Bitmap.Config.ARGB_8888);
			
			int newWith = textHight * 2 + w;
			int newHight = h + wh + textHight * 2;
			int[] pixels = new int[newWith * newHight];
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = 0xFFFFFFFF;
			}
			newb.setPixels(pixels, 0, newWith, 0, 0, newWith, newHight);
			Canvas cv = new Canvas(newb);	
			cv.drawBitmap(watermark, textHight, 0, null);
			cv.drawBitmap(src, textHight, wh + textHight / 2, null);

			if (title != null && !title.equals("")) {
				// density sits on both sides, so for a positive density only the raw widths
				// compare; an overlong title is squeezed to src's width minus 1%, e.g. 400px text
				// against 300px gives a scale of 0.74.
				if (rect.width() * density > src.getWidth() * density) {
					float scaleX = ((src.getWidth() * density) / (rect.width() * density)) - 0.01f;
					paint.setTextScaleX(scaleX);
					Rect scaleTextRect = new Rect();
					paint.getTextBounds(title, 0, title.length(),
							scaleTextRect);
					textWidth = scaleTextRect.width();
				}

				// x centres the text using textWidth, which holds the squeezed width when scaling
				// applied; the baseline sits a quarter of the text height above the bottom edge.
				cv.drawText(
						title,
						(newb.getWidth() / 2) - (textWidth / 2),
						newb.getHeight() - textHight/4,
						paint);
			}
			cv.save(Canvas.ALL_SAVE_FLAG);
			cv.restore();
			return newb;
		} catch (Exception e) {
			return null;
		}
	}
}
