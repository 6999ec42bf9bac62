/*
 * Lets the user create a new company product or edit an existing one, picking its picture from the
 * gallery or the camera. The static launchers start it for a result, and onCreate reads the
 * extras. initView then decides add or edit mode, fills in the fields and loads the current
 * picture into mBitmap. A picked file path arrives through onActivityResult and is kept in
 * imageFilePath. Submitting runs uploadFile, which first uploads the image as multipart form data
 * and then posts the product JSON to an add or save endpoint; this activity's own onResponse and
 * onFailure handle that second reply and return the saved item to the caller.
 */
package com.garvinex.aclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.aclient.base.AbsImageLoadingListener;
import com.garvinex.aclient.base.BaseActivity;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.CompanyProductItem;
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

public class AddCompanyProductActivity extends BaseActivity {

	private static final String EXTRA_COMPANY_ID = "company_id";

	/**
	 * Intent key for the CompanyProductItem being edited; when it is present, the screen runs in
	 * edit mode.
	 */
	private static final String EXTRA_COMPANY_PRODUCT_TIEM = "company_product_item";

	/**
	 * Local path of the picture to upload; it is null until one is picked, and the delete icon
	 * sets it back to null.
	 */
	private String imageFilePath = null;
	/** Where the camera was asked to save its photo; it becomes imageFilePath only once the photo is taken. */
	private String cameraFilePath = null;
	/**
	 * Preview bitmap, holding either the decoded local pick or, in edit mode, the server image
	 * loaded in initView; uploadFile writes it out when no local path is set.
	 */
	private Bitmap mBitmap;

	private TextView submitTV;

	private ImageView productIV;
    private ImageView productDeleteIV;
	private EditText productDetailET;
	
	private long mCompanyId;
	private CompanyProductItem mCompanyProductItem;
	private EditText et_title;
	
	public static final String POSITION = "position";
	private int position;
	/**
	 * True while a picture must be picked before submit; initView clears it only when the edited
	 * item already has an image URL with a size placeholder.
	 */
	private boolean isAdd = true;
	
	/**
	 * Starts add mode with REQUEST_CODE; no item extra is set, so mCompanyProductItem stays null.
	 */
	public static void actionAddProductForResult(Activity activity, long companyid) {
		Intent intent = new Intent(activity, AddCompanyProductActivity.class);
		intent.putExtra(EXTRA_COMPANY_ID, companyid);
		activity.startActivityForResult(intent, MyCompanyProductActivity.REQUEST_CODE);
	}
	
	/**
	 * Starts edit mode with REQUEST_CODE_EDIT; the list position is passed through unchanged and
	 * sent back in the result, so the caller can tell which row changed.
	 */
	public static void actionEditProductForResult(Activity activity, CompanyProductItem item , int position) {
		Intent intent = new Intent(activity, AddCompanyProductActivity.class);
		intent.putExtra(EXTRA_COMPANY_PRODUCT_TIEM, item);
		intent.putExtra(POSITION, position);
		activity.startActivityForResult(intent, MyCompanyProductActivity.REQUEST_CODE_EDIT);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCompanyId = getIntent().getLongExtra(EXTRA_COMPANY_ID,
				Constants.DEFAULT_COMPANY_ID);

		mCompanyProductItem = (CompanyProductItem) getIntent().getSerializableExtra(
				EXTRA_COMPANY_PRODUCT_TIEM);
		
		// Defaults to 0 when the extra is absent, as it is in add mode.
		position = getIntent().getIntExtra(POSITION, 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_add_company_product);
		initView();
		setListener();
	}

	private void initView() {
	    et_title = (EditText) findViewById(R.id.et_title);
		productDetailET = (EditText) findViewById(R.id.productDetailET);
		productDeleteIV = (ImageView) findViewById(R.id.productDeleteIV);
		submitTV = (TextView) findViewById(R.id.submitTV);
		productIV = (ImageView) findViewById(R.id.productIV);

		if (mCompanyProductItem != null) {
			isAdd = false;
			setTitleText("修改产品");
		    et_title.setText(mCompanyProductItem.productname);
			productDetailET.setText(mCompanyProductItem.summary);

			// Only a valid URL containing {0} is loaded, with the placeholder replaced by
			// PIC_SIZE_3, so a name ending in _{0}.jpeg becomes _3.jpeg; empty or other values
			// fall to the else branch, which requires a new picture before submit.
			String image = mCompanyProductItem.image;
			if (!TextUtils.isEmpty(image) && URLUtil.isValidUrl(image)
					&& image.contains("{0}")) {
				image = image.replace("{0}", AppConfig.PIC_SIZE_3);
				// Loading is asynchronous, and mBitmap stays null until onLoadingComplete runs.
				ImageLoader.getInstance().loadImage(image,
						new AbsImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								mBitmap = loadedImage;
								productIV.setImageBitmap(loadedImage);
							}

						});
			}else{
				isAdd = true;
			}
		}
	}

	private void setListener() {
		OnClickListenerImpl onClickListener = new OnClickListenerImpl();
		submitTV.setOnClickListener(onClickListener);
		productIV.setOnClickListener(onClickListener);
		productDeleteIV.setOnClickListener(onClickListener);
	}

	private class OnClickListenerImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.submitTV:
				// The checks run in order: name present, name at most 50 characters, picture
				// present in add mode, then network; the first one that fails shows a toast and
				// stops the submit.
				if(TextUtils.isEmpty(et_title.getText())){
					mActivity.showToast("产品名称不可以为空");
				}else if (et_title.getText().length() > 50) {
                    mActivity.showToast("产品名称长度不能大于50");
                }else if (imageFilePath == null && isAdd) {
					mActivity.showToast("图片不能为空");
				}else {

					if (NetWorkUtils.isNetworkAvailable(mActivity)) {
						// Passes the field value; in edit mode it may be null, and uploadFile then
						// sends mBitmap instead of a picked file.
						uploadFile(imageFilePath);
					} else {
						mActivity.showToast(" 当前网络不可用");
					}

				}
				break;
			case R.id.productIV:
				onUploadClick();
				break;

			case R.id.productDeleteIV:
				// Only the picked path and the preview are reset; mBitmap keeps its previous
				// bitmap.
				imageFilePath = null;
				productIV.setImageResource(R.mipmap.picture_add);
				productDeleteIV.setVisibility(View.GONE);
				break;
			}
		}

	}

	private void onUploadClick() {
		// Item 0 opens the gallery; any other item launches the camera, and its target path is
		// remembered for onActivityResult.
		String[] items = new String[] { "从相册选择", "拍照" };
		new AlertDialog.Builder(mActivity).setTitle("请选择图片来源")
				.setItems(items, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							PhotoUtils.selectPicFromSD(mActivity);
						} else {
							cameraFilePath = PhotoUtils
									.selectPicFromCamera(mActivity);
						}
					}
				}).create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(" activity requestCode = " + requestCode
				+ " resultCode = " + resultCode + " data = " + data);
		// A cancelled or failed pick changes nothing, so the previous picture stays.
		if (resultCode == Activity.RESULT_OK) {
			// For request code 1333 the path captured when the camera was launched is adopted; for
			// 1222 the path is resolved from the returned content URI, and a missing URI leaves
			// the old path in place.
			if (requestCode == 1333) {
				imageFilePath = cameraFilePath;
			}
			if (requestCode == 1222
					&& data != null && data.getData() != null) {
				Uri mImageUri = data.getData();

				// 获取图片的路径：

				imageFilePath = StorageUtils.getFilePathFromUri(mActivity, mImageUri);
			}

			if (imageFilePath != null) {
				// Two-pass decode: the first pass, with inJustDecodeBounds, only fills outWidth
				// and outHeight and returns no bitmap, so mBitmap is briefly null; the second pass
				// decodes with the computed sample size.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				mBitmap = BitmapFactory.decodeFile(imageFilePath, opts);

				opts.inJustDecodeBounds = false;
				// Halves both dimensions while each half would still be at least 360, adding 1 to
				// scale each time. For example, 2000x1500 becomes 1000x750 (scale 2) and then
				// 500x375 (scale 3); the next halving gives a width of 250, so the loop stops with
				// inSampleSize 3.
				int scale = 1;
				while ((opts.outWidth / 2) >= 360
						&& (opts.outHeight / 2) >= 360) {
					opts.outWidth /= 2;
					opts.outHeight /= 2;
					scale++;
				}
				opts.inSampleSize = scale;

				mBitmap = BitmapFactory.decodeFile(imageFilePath, opts);

				productIV.setImageBitmap(mBitmap);
				
				// The delete icon appears only once a local picture is in place.
				productDeleteIV.setVisibility(View.VISIBLE);

			}

		}
	}

	private void uploadFile(String imageFilePath) {
        // With no path, mBitmap is written to tmp_scale.jpg in the external storage root, or the
        // default image is written when mBitmap is null; with a path, the temp file is placed
        // beside the original.
        File originalFile = null, fileToUpload = null;
		if (TextUtils.isEmpty(imageFilePath)) {
			fileToUpload = new File(Environment
					.getExternalStorageDirectory().getAbsolutePath(),
					"tmp_scale.jpg");
		} else {
			originalFile = new File(imageFilePath);
			fileToUpload = new File(originalFile.getParentFile(),
					"tmp_scale.jpg");
		}

		if (originalFile != null) {

			// Files over 256000 bytes are reloaded through PhotoUtils.loadBitmap with 300 by 300
			// limits and re-encoded as JPEG; for example, a 300000-byte photo is shrunk, while a
			// 200000-byte one is uploaded unchanged.
			if (originalFile.length() > 256000) {
				try {
					Bitmap bitmapToUpload = PhotoUtils.loadBitmap(
							imageFilePath, 300, 300);

					FileOutputStream fos = new FileOutputStream(fileToUpload);
					if (bitmapToUpload.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
						fos.flush();
					}
					fos.close();
				} catch (Exception e) {
					mActivity.showToast("上传图片失败");
					return;
				}
			}else{
				fileToUpload = originalFile;
			}
		}else{
			try {
				Bitmap bitmapToUpload = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_locoso_default_image);

				FileOutputStream fos = new FileOutputStream(fileToUpload);
				if (mBitmap == null) {
					mBitmap = bitmapToUpload;
				}
				if (mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
					fos.flush();
				}
				fos.close();
			} catch (Exception e) {
			}
		}
		// In add mode the item is created here, so the name and summary below always have a
		// target.
		if (mCompanyProductItem == null) {
			mCompanyProductItem = new CompanyProductItem();
		}

        mCompanyProductItem.productname = et_title.getText().toString();
		mCompanyProductItem.summary = productDetailET.getText().toString();
		// The Account is rebuilt from the session JSON stored in preferences; with no session, or
		// one without a session value, no request is made and no progress dialog appears.
		String session = mActivity.getPreferences().getString(
				"session", null);
		if (!TextUtils.isEmpty(session)) {
			Gson gson = new Gson();
			final Account account = gson.fromJson(session, Account.class);
			if (account != null && account.getSession() != null) {
				String subgson = DataUtils.genGetMyCompanySubGson(account, "");
				System.out.println("subgson = " + subgson);
				String url = "http://api.service.example/v2/upload?module=uploadphoto";

				// First request: a multipart form carrying the subgson credentials, built with an
				// empty model, and the image file; its reply must contain a filepath.
				RequestBody requestBody = new MultipartBuilder()
						.type(MultipartBuilder.FORM)
						.addFormDataPart("subgson", subgson)
						.addFormDataPart("image", fileToUpload.getName(),
								RequestBody.create(
										MediaType.parse("image/jpg"),
										fileToUpload)).build();
				final Request request = new Request.Builder().url(url)
						.post(requestBody).build();
				mActivity.showProgressDialoghint("正在上传产品……");
				OkHttpUtils.asyncExecute(request, new Callback() {

					public void onFailure(Request request, IOException e) {
						mActivity.onFailure(request, e);
					}

					public void onResponse(Response response) throws IOException {
						if (response.isSuccessful()) {
							String json = response.body().string();
							System.out.println("json = " + json);
							if (!TextUtils.isEmpty(json)) {
								// Only a reply that contains a non-empty filepath goes on; every
								// other outcome, including JSON errors swallowed by the catch,
								// reaches the failure call at the end.
								boolean isContains = json.contains("filepath");
								try {
									if (isContains) {
										JSONObject obj = new JSONObject(json);
										String imagePath = obj
												.optString("filepath");
										if (TextUtils.isEmpty(imagePath)) {
											mActivity
													.onFailure(
															request,
															new IOException(
																	"上传图片失败"));
											return;
										} else {

                                            // The uploaded path becomes the item image when a
                                            // local file was sent, when there is no preview
                                            // bitmap, or when the item had no image; otherwise the
                                            // existing image is kept.
                                            if (!TextUtils.isEmpty(imageFilePath) || mBitmap == null || TextUtils.isEmpty(mCompanyProductItem.image)) {
                                                mCompanyProductItem.image = imagePath;
                                            }

											Gson gson = new Gson();
											String model = gson
													.toJson(mCompanyProductItem);
											String subgson = DataUtils
													.genGetMyCompanySubGson(
															account, model);
											System.out.println("subgson = "
													+ subgson);
											RequestBody requestBody = new FormEncodingBuilder()
													.add("subgson", subgson)
													.build();
											String texturl = AppConfig.URL_MANAGE
													+ "manage?module=product&act=add&cateid=0";
											// An item with a positive producid is saved under its
											// id; otherwise it is added with cateid 0.
											if (mCompanyProductItem.producid > 0) {
												texturl = AppConfig.URL_MANAGE
														+ "manage?module=product&act=save&productid="
														+ mCompanyProductItem.producid;
											}

											System.out.println("texturl = "
													+ texturl);
											Request request = new Request.Builder()
													.url(texturl)
													.post(requestBody).build();

											// The activity itself is the callback, so the reply
											// lands in onResponse or onFailure below; the return
											// skips the failure call that follows.
											OkHttpUtils.asyncExecute(request,
													AddCompanyProductActivity.this);
											return;
										}
									}
								} catch (Exception e) {

								}
							}
						}
						mActivity.onFailure(request, new IOException("上传图片失败"));
					}
				});
			}
		}
	}

	@Override
	public void onResponse(Response response) throws IOException {
		// Hides the progress dialog shown before the first upload; on a non-successful status
		// nothing else happens and the screen stays open.
		hideProgressDialogHint();
		if (response.isSuccessful()) {

			String json = response.body().string();

			System.out.println("product json = " + json);
			CompanyProductItem item = new Gson().fromJson(json,
					CompanyProductItem.class);
			// When the reply has no item or no positive producid, the locally edited item is
			// returned instead.
			if (item == null || item.producid <= 0) {
				item = mCompanyProductItem;
			}
			// Turns a relative server path into a loadable URL: the fixed host is prefixed, upload
			// becomes uploads, and .jpeg becomes _{0}.jpeg so initView can fill in a size. For
			// example, upload/p.jpeg becomes the host plus uploads/p_{0}.jpeg.
			if (!TextUtils.isEmpty(item.image)
					&& !item.image.startsWith("http://www.service.example/")) {
				item.image = "http://www.service.example/" + item.image;
				item.image = item.image.replace("upload", "uploads");
				item.image = item.image.replace(".jpeg", "_{0}.jpeg");
				System.out.println("image = " + item.image);
			}
			Intent intent = new Intent();
			// Returns the item and the original position with RESULT_OK, then closes the screen.
			intent.putExtra("product_item", item);
			intent.putExtra(POSITION, position);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onFailure(Request request, IOException e) {
		hideProgressDialogHint();
		showToast("上传图片失败");
		System.out.println("e = " + e.toString());
	}

	@Override
	public CharSequence getActivityTitle() {
		// A non-null item, meaning edit mode, replaces the resource title.
		String title =  getString(R.string.tv_activity_add_company_product);
		if(mCompanyProductItem != null){
			title = "修改产品";
		}
		return title;
	}
}
