/*
 * Lets the user pick a photo from the gallery or the camera, name and describe it, and register it
 * in a photo category on the server. initView reads the extras and, for an edit, shows the
 * existing image and texts. onUploadClick opens a picker, and its result reaches onActivityResult,
 * which sets imageFilePath and decodes a scaled preview into mBitmap. Submitting validates the
 * input and calls uploadFile, which runs two requests in sequence: a multipart upload of the file,
 * then, from its callback, a form post adding a photo item that points at the returned filepath.
 * This activity's onResponse handles the second reply and returns the item and its list position.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.aclient.base.AbsImageLoadingListener;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.CompanyPhotoItem;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.NetWorkUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.garvinex.aclient.util.PhotoUtils;
import com.garvinex.aclient.util.StorageUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class AddCompanyPhotoActivity extends BaseActivity {

	private static final String EXTRA_COMPANY_ID = "company_id";
	/**
	 * Category id used in both the item and the add URL; -1 when the extra is absent.
	 */
	private long picCateid;

	/**
	 * Holds the edited item on entry. It is replaced by a new item during upload and by the parsed
	 * server reply on success.
	 */
	private CompanyPhotoItem mPhotoItem = null;

	private long mCompanyId;
	private static final String EXTRA_COMPANY_PHOTO_TIEM = "photo_item";
	private static final String POSITION = "postion";

	private ImageView picturetIV;
	private ImageView pictureDeleteIV;
	private TextView submitTV;

	private EditText pictureNameET;
	private EditText pictureDetailET;
	private Bitmap mBitmap;

	/**
	 * Index of the edited item in the caller's list, echoed back unchanged; 0 when adding.
	 */
	private int position;

	/**
	 * Local path of the picked image. It is null until a pick succeeds and is reset by the delete
	 * icon, which makes submit refuse.
	 */
	private String imageFilePath = null;
	/** Where the camera was asked to save its photo; it becomes imageFilePath only once the photo is taken. */
	private String cameraFilePath = null;

	public static final int REQUEST_CODE = 1234;
	public static final int REQUEST_CODE_EDIT = 2345;

	public static void actionAddPhotoForResult(Activity activity, long picCateid) {
		Intent intent = new Intent(activity, AddCompanyPhotoActivity.class);
		intent.putExtra("picCateid", picCateid);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public static void actionEditPhotoForResult(Activity activity, CompanyPhotoItem item, int position, long picCateid) {
		Intent intent = new Intent(activity, AddCompanyPhotoActivity.class);
		intent.putExtra(EXTRA_COMPANY_PHOTO_TIEM, item);
		intent.putExtra(POSITION, position);
		intent.putExtra("picCateid", picCateid);
		activity.startActivityForResult(intent, REQUEST_CODE_EDIT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCompanyId = getIntent().getLongExtra(EXTRA_COMPANY_ID, Constants.DEFAULT_COMPANY_ID);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_add_company_photo);

		initView();

		setListener();
	}

	private void showPhoto(CompanyPhotoItem item) {
		if (item == null) {
			return;
		}
		pictureNameET.setText(item.medianame);
		pictureDetailET.setText(item.summary);
		// The {0} placeholder in filepath is replaced before loading. imageFilePath stays null
		// here, so an edit still needs a new pick before submit.
		String imgpath = item.filepath.replace("{0}", "4");
		ImageLoader.getInstance().loadImage(imgpath, new AbsImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						mBitmap = loadedImage;
						picturetIV.setImageBitmap(mBitmap);
					}

				});
	}

	private void initView() {
		mPhotoItem = (CompanyPhotoItem) getIntent().getSerializableExtra(EXTRA_COMPANY_PHOTO_TIEM);
		position = getIntent().getIntExtra(POSITION, 0);
		picCateid = getIntent().getLongExtra("picCateid", -1);

		pictureNameET = (EditText) findViewById(R.id.pictureNameET);
		picturetIV = (ImageView) findViewById(R.id.picturetIV);
		pictureDeleteIV = (ImageView) findViewById(R.id.pictureDeleteIV);
		pictureDetailET = (EditText) findViewById(R.id.pictureDetailET);
		submitTV = (TextView) findViewById(R.id.submitTV);

		if (mPhotoItem != null) {
			showPhoto(mPhotoItem);
		}
	}

	private void setListener() {
		OnClickListenerImpl onClickListener = new OnClickListenerImpl();
		picturetIV.setOnClickListener(onClickListener);
		pictureDeleteIV.setOnClickListener(onClickListener);
		submitTV.setOnClickListener(onClickListener);
	}

	private class OnClickListenerImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.picturetIV:
				onUploadClick();
				break;

			case R.id.pictureDeleteIV:
				// Only the path is cleared; mBitmap is kept, but submit checks both fields.
				imageFilePath = null;
				picturetIV.setImageResource(R.mipmap.picture_add);
				pictureDeleteIV.setVisibility(View.GONE);
				break;
			case R.id.submitTV:
				// Needs both a decoded bitmap and a path, plus a non-empty name and description.
				// No length limits apply.
				if (mBitmap == null || imageFilePath == null) {
					mActivity.showToast("请选择上传的图片");
				} else if (TextUtils.isEmpty(pictureNameET.getText())) {
					mActivity.showToast("图片标题不可以为空");
				} else if (TextUtils.isEmpty(pictureDetailET.getText().toString())) {
					mActivity.showToast("图片内容不可以为空");
				} else {
					if (NetWorkUtils.isNetworkAvailable(mActivity)) {
						uploadFile(imageFilePath);
					} else {
						mActivity.showToast(" 当前网络不可用");
					}
				}
				break;

			default:
				break;
			}
		}
	}

	private void onUploadClick() {
		// Index 0 opens the gallery and any other index the camera. The camera helper returns the
		// path it will write to, kept until the result arrives.
		String[] items = new String[] { "从相册选择", "拍照" };
		Dialog dialog = new AlertDialog.Builder(mActivity).setTitle("请选择图片来源").setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							PhotoUtils.selectPicFromSD(mActivity);
						} else {
							cameraFilePath = PhotoUtils.selectPicFromCamera(mActivity);
						}

					}
				}).create();

		dialog.show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(" activity requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);
		if (resultCode == RESULT_OK) {
			// 从系统或者相机中选择一个图片返回见面显示
			if (requestCode == 1333) {
				imageFilePath = cameraFilePath;
			}

			if (requestCode == 1222
					&& data != null && data.getData() != null) {
				imageFilePath = StorageUtils.getFilePathFromUri(mActivity, data.getData());
			}

			if (imageFilePath != null) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// This first pass reads only the dimensions; no pixels are decoded and the
				// returned value is null.
				opt.inJustDecodeBounds = true;
				mBitmap = BitmapFactory.decodeFile(imageFilePath, opt);

				opt.inJustDecodeBounds = false;
				int w = opt.outWidth, h = opt.outHeight;
				int size = 1;
				// size counts the halvings while both sides stay at least 360. For example,
				// 3000x2000 becomes 1500x1000 and then 750x500, and stops at 375x250, giving 3.
				// The decoder rounds inSampleSize down to a power of two, so 3 acts as 2.
				while (w / 2 >= 360 && h / 2 >= 360) {
					w /= 2;
					h /= 2;
					size++;
				}
				opt.inSampleSize = size;
				mBitmap = BitmapFactory.decodeFile(imageFilePath, opt);
				picturetIV.setImageBitmap(mBitmap);
				pictureDeleteIV.setVisibility(View.VISIBLE);
			}

		}
	}

	private void uploadFile(String filePath) {
		if (!TextUtils.isEmpty(filePath) ) {
			File file = null;
			// The scaled copy goes beside the picked file under a fixed name, so each upload
			// overwrites the previous copy.
			File tempFile =  new File(new File(filePath).getParentFile(), "tmp_scale.jpg");
			// Large images are scaled down into a temporary file before upload
			if (new File(filePath).length() > 250 * 1024) {
				file = tempFile;
				Bitmap bitmap;
				try {
					bitmap = PhotoUtils.loadBitmap(filePath, 300, 300);
					FileOutputStream outputFile = new FileOutputStream(tempFile);
					if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputFile)) {
						outputFile.flush();
					}
					outputFile.close();
				} catch (Exception e) {
					mActivity.showToast("上传图片失败");
					return;
				}
			} else {
				file = new File(filePath);
			}
			
			String accountJson = mActivity.getPreferences().getString(
					"session", null);
			if (!TextUtils.isEmpty(accountJson)) {
				final Account account = new Gson().fromJson(accountJson,
						Account.class);
				if (account != null && account.getSession() != null) {
					// The upload request carries the account with an empty model string.
					String subgson = DataUtils.genGetMyCompanySubGson(account, "");
					System.out.println("subgson = " + subgson);

					String url = "http://api.bizsite.example/v2/upload?module=uploadphoto";
					// The image part keeps the picked file's name even when the scaled copy is
					// sent, and it is declared as image/png.
					RequestBody requestBody = new MultipartBuilder()
							.type(MultipartBuilder.FORM)
							.addFormDataPart("subgson", subgson)
							.addFormDataPart(
									"image",
									new File(filePath).getName(),
									RequestBody.create(
											MediaType.parse("image/png"), file))
							.build();
					Request request = new Request.Builder().url(url)
							.post(requestBody).build();
					mActivity.showProgressDialoghint("正在上传图片……");
					OkHttpUtils.asyncExecute(request, new Callback() {

						@Override
						public void onResponse(Response response)
								throws IOException {
							// Stage one succeeds only when the body mentions filepath and the JSON
							// filepath field is non-empty. Every other outcome goes to the
							// activity's onFailure.
							if (response.isSuccessful()) {
								String json = response.body().string();
								if (!TextUtils.isEmpty(json)) {
									if (json.contains("filepath")) {
										String filepath = null;
										try {
											filepath = new JSONObject(json)
													.optString("filepath");
										} catch (Exception e) {
										}
										if (TextUtils.isEmpty(filepath)) {
											AddCompanyPhotoActivity.this.onFailure(response.request(), new IOException("上传图片失败"));
											return;
										}
										// Register the uploaded file as a photo of the category
										mPhotoItem = new CompanyPhotoItem();
										// cateid is an int here, so the long category id is
										// narrowed.
										mPhotoItem.cateid = (int) picCateid;
										mPhotoItem.catename = "123";
										mPhotoItem.filetype = "jpg";
										mPhotoItem.filepath = filepath;
										// Name and summary are read from the fields when the
										// upload reply arrives, not when submit was pressed.
										mPhotoItem.medianame = pictureNameET.getText().toString();
										mPhotoItem.summary = pictureDetailET.getText().toString();
										String photoItemJson = new Gson().toJson(mPhotoItem);
										String subgson = DataUtils.genGetMyCompanySubGson(account,
												photoItemJson);
										System.out.println("subgson = "
												+ subgson);
										String url = "http://api.bizsite.example/v2/manage?module=photo&act=add&cateid=" + picCateid;
										RequestBody requestBody = new FormEncodingBuilder()
												.add("subgson", subgson)
												.build();
										Request request = new Request.Builder()
												.url(url).post(requestBody)
												.build();
										// The reply to stage two goes to this activity's own
										// onResponse and onFailure, not to this anonymous
										// callback.
										OkHttpUtils
												.asyncExecute(
														request,
														AddCompanyPhotoActivity.this);
										// Returning here skips the failure call below.
										return;
									}
								}
							}
							AddCompanyPhotoActivity.this.onFailure(response.request(), new IOException("上传图片失败"));
						}

						@Override
						public void onFailure(Request request, IOException e) {
							AddCompanyPhotoActivity.this.onFailure(request, e);
						}
					});

				}
			}
		}
	}

	@Override
	public void onFailure(Request request, final IOException e) {
		// Posted to the UI thread because the network callbacks also call it. It handles every
		// stage with the same toast.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity.hideProgressDialogHint();
				mActivity.showToast("上传图片失败");
				System.out.println("e = " + e.toString());
			}
		});
	}

	@Override
	public void onResponse(Response response) throws IOException {
		mActivity.hideProgressDialogHint();
		// Stage two counts as success only when the body contains filepath. The reply is then
		// parsed as the item and returned with the unchanged position; other replies leave the
		// screen open silently.
		if (response.isSuccessful()) {
			String json = response.body().string();
			System.out.println("json = " + json);
			if (!TextUtils.isEmpty(json)) {
				if (json.contains("filepath")) {
					mPhotoItem = new Gson().fromJson(json, CompanyPhotoItem.class);
					Intent data = new Intent();
					data.putExtra(EXTRA_COMPANY_PHOTO_TIEM, mPhotoItem);
					data.putExtra(POSITION, position);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		}
	}

	@Override
	public CharSequence getActivityTitle() {
		return getString(R.string.tv_activity_add_company_photo);
	}

}
