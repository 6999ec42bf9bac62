/*
 * Lets the user view the company logo, choose a replacement from the gallery or camera, and upload
 * it. initView loads the current logo and wires one click listener to the upload button, the image
 * and the activity's right title. The chosen picture comes back in onActivityResult, which records
 * its path in imageFilePath and decodes a downsampled preview into mBitmap. Saving needs mBitmap
 * and a network connection; uploadFile then sends the image as multipart form data, shrunk first
 * if large. A reply carrying a filepath is broadcast on the event bus and the activity closes.
 */
package com.garvinex.aclient.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvinex.aclient.ImagePagerActivity;
import com.garvinex.aclient.R;
import com.garvinex.aclient.base.AbsImageLoadingListener;
import com.garvinex.aclient.base.BaseFragment;
import com.garvinex.aclient.eventbus.OnCompanyLogoChanagedEvent;
import com.garvinex.aclient.mvp.model.Account;
import com.garvinex.aclient.mvp.model.MyCompanyItem;
import com.garvinex.aclient.util.DataUtils;
import com.garvinex.aclient.util.DensityUtils;
import com.garvinex.aclient.util.NetWorkUtils;
import com.garvinex.aclient.util.OkHttpUtils;
import com.garvinex.aclient.util.PhotoUtils;
import com.garvinex.aclient.util.StorageUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class MyCompanyLogoFragment extends BaseFragment {
    /**
     * Bundle key shared by newInstance and onCreateView for the serialized item.
     */
    private static final String MY_COMPANY_ITEM = "mycompany_item";

    private PtrClassicFrameLayout mPtrContainer;

    private Button mBtnUpload;

    private ImageView mIvImage;

    /**
     * Preview decoded from the picked file; it is non-null only after a successful decode, and its
     * presence is what allows saving.
     */
    private Bitmap mBitmap;

    private MyCompanyItem mMyCompanyItem;

    public static MyCompanyLogoFragment newInstance(MyCompanyItem item) {
        MyCompanyLogoFragment fragment = new MyCompanyLogoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(MY_COMPANY_ITEM, item);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_logo, null);
        mMyCompanyItem = (MyCompanyItem) getArguments().getSerializable(MY_COMPANY_ITEM);
        initView(view);
        // Arms the one-time first-visible check done in onResume and setUserVisibleHint.
        mIsInit = true;
        return view;
    }

    private void initView(View view) {
        mIvImage = (ImageView)view.findViewById(R.id.iv_image);

        mPtrContainer = (PtrClassicFrameLayout)view.findViewById(R.id.ptr_container);

        mBtnUpload = (Button)view.findViewById(R.id.btn_upload);

        // Without an item nothing is loaded and no listener is attached, so the button, the image
        // and the right title do nothing.
        if(mMyCompanyItem != null) {
            String url = mMyCompanyItem.getLogo();
            // Only a non-empty, valid URL is loaded; the "{0}" placeholder is filled with "3", the
            // same substitution used when the image is tapped.
            if(!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
                if (url.contains("{0}")) {
                    url = url.replace("{0}", "3");
                }
                // Loads asynchronously and sets the bitmap on the image view once loading
                // completes.
                ImageLoader.getInstance().loadImage(url ,new AbsImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        mIvImage.setImageBitmap(loadedImage);
                    }
                });
            }
            OnClickListenerImpl onClickListener = new OnClickListenerImpl();
            mBtnUpload.setOnClickListener(onClickListener);
            // The right title is wired here but is only labelled for saving after a picture is
            // chosen in onActivityResult.
            mActivity.onRightTitleClickListener(onClickListener);
            mIvImage.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final MaterialHeader materialHeader = new MaterialHeader(mActivity);
        materialHeader.setColorSchemeColors(new int[] {0xffc93437, 0xff375bf1, 0xfff7d23e, 0xff34a350, 0xffff0000});
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        materialHeader.setPadding(0, DensityUtils.dpToPx(mActivity, 15), 0, DensityUtils.dpToPx(mActivity, 10));
        materialHeader.setPtrFrameLayout(mPtrContainer);

        mPtrContainer.setHeaderView(materialHeader);
        mPtrContainer.addPtrUIHandler(materialHeader);
        mPtrContainer.setPtrHandler(new PtrHandler() {
            // Returning false means a user pull never starts a refresh; onRefreshBegin would only
            // end the animation after 4000 ms.
            @Override public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                return false;
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout) {
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.refreshComplete();
                    }
                }, 4000);
            }
        });
    }


    /**
     * Takes the path of the picked file; an empty or null path sends nothing.
     */
    private void uploadFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File f = new File(filePath);

            // The scaled copy is written beside the original as tmp_scale.jpg, overwriting any
            // earlier one.
            File file = new File(f.getParentFile(), "tmp_scale.jpg");

            // Large images are scaled down into a temporary file before upload
            if (f.length() > 250 * 1024) {
                try {
                    // Example: a 400 KiB photo exceeds 256000 bytes, so PhotoUtils loads it with a
                    // 300 by 300 target and it is written as JPEG at quality 100; a 200 KiB file
                    // is sent unchanged. Any exception while scaling is caught and the upload
                    // continues.
                    Bitmap bm = PhotoUtils.loadBitmap(filePath, 300, 300);
                    FileOutputStream out = new FileOutputStream(file);
                    if (bm.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        out.flush();
                    }
                    out.close();
                } catch (Exception e) {
                }
            }
            else {
                file = f;
            }

            // The session is read as in the introduction save; with no usable session nothing is
            // sent and no message appears.
            final String session = mActivity.getPreferences().getString("session", null);
            if (!TextUtils.isEmpty(session)) {
                final Account account = new Gson().fromJson(session, Account.class);
                if (account != null && account.getSession() != null) {
                    // The subgson payload is empty here, and the image travels as its own part.
                    String myCompanySubGson = DataUtils.genGetMyCompanySubGson(account, "");
                    System.out.println("myCompanySubGson = " + myCompanySubGson);
                    final String url = "http://api.service.example/v2/upload?module=uploadlogo";
                    // The image part carries the original file's name even when its bytes come
                    // from the scaled copy, and its content type is image/jpg.
                    RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                        .addFormDataPart("subgson", myCompanySubGson)
                        .addFormDataPart("image", f.getName(), RequestBody.create(MediaType.parse("image/jpg"), file))
                        .build();
                    Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();
                    // The progress dialog is hidden on the UI thread in both the failure and the
                    // response paths.
                    mActivity.showProgressDialoghint();
                    OkHttpUtils.asyncExecute(request, new Callback() {
                        @Override
                        public void onFailure(Request request, final IOException e) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.hideProgressDialogHint();
                                    mActivity.showToast("修改企业形象失败");
                                    System.out.println("MyCompanyLogoFragment e = " + e.toString());
                                }
                            });
                        }

                        @Override
                        public void onResponse(final Response response) throws IOException {
                            // The body is read here, off the main thread, which may not do network work
                            final String jsonstr = response.body().string();
                            // The success check and all view work run on the main thread. A
                            // non-success status, a body without "filepath" or a parse error only
                            // hides the dialog and leaves the activity open.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.hideProgressDialogHint();
                                    if (response.isSuccessful()) {
                                        try {
                                            System.out.println("json = " + jsonstr);
                                            // The substring test filters before parsing; optString
                                            // returns an empty string when the top-level key is
                                            // absent.
                                            if(!TextUtils.isEmpty(jsonstr) && jsonstr.contains("filepath")) {
                                                JSONObject jsonObject = new JSONObject(jsonstr);
                                                String filepath = jsonObject.optString("filepath");
                                                // Subscribers get the server's path for the new
                                                // logo, then the activity finishes.
                                                EventBus.getDefault().post(new OnCompanyLogoChanagedEvent(filepath));

                                                mActivity.showToast("修改企业形象成功");
                                                mActivity.finish();
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }
    }


    /**
     * Option 0 of the dialog picks from the gallery; any other option uses the camera.
     */
    private void onUploadClick() {
        String[] items = new String[]{"从相册选择", "拍照"};
        new AlertDialog.Builder(mActivity)
            .setTitle("请选择图片来源")
            .setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        selectPicFromSD();
                    }
                    else {
                        selectPicFromCamera();
                    }
                }
            })
            .create()
            .show();
    }

    /**
     * Path of the chosen picture: set to the camera target before capture, or resolved from the
     * gallery Uri in onActivityResult. Once set, tapping the image previews this local file
     * instead of the stored logo.
     */
    private String imageFilePath = null;
    private void selectPicFromSD() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        Intent chooser = Intent.createChooser(intent, "选择图片");
        // Request code 1222 marks a gallery pick in onActivityResult.
        mActivity.startActivityForResult(chooser, 1222);
    }

    private void selectPicFromCamera() {
        // The camera writes to external storage, so when it is not mounted a toast is shown and
        // nothing starts.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mActivity.showToast("SD卡不可用");
            return;
        }

        try {
            // The capture target is tmp.jpg at the storage root. The path is set before the camera
            // starts, so result code 1333 needs no data, and it stays set even if the capture is
            // cancelled.
            imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            imageFilePath += "/tmp.jpg";
            final File imageFile = new File(imageFilePath);
            final Uri uri = Uri.fromFile(imageFile);
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            mActivity.startActivityForResult(intent, 1333);
        } catch (final ActivityNotFoundException | UnsupportedOperationException e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("fragment requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);
        // Only OK results count; a gallery result without data keeps whatever path was set before.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1222 && data != null && data.getData() != null) {
                imageFilePath = StorageUtils.getFilePathFromUri(mActivity, data.getData());
            }

            if (imageFilePath != null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first decode reads only the dimensions into opts and returns no bitmap, so
                // mBitmap stays null until the second decode.
                opts.inJustDecodeBounds = true;

                mBitmap = BitmapFactory.decodeFile(imageFilePath, opts);

                opts.inJustDecodeBounds = false;

                int scale = 1;
                // Each pass halves the recorded size and adds one to scale while both halves stay
                // at least 360. Example: 1440 by 1080 becomes 720 by 540 with scale 2; then 540
                // halves to 270, below 360, so the loop stops and inSampleSize is 2.
                while (opts.outWidth / 2 >= 360 && opts.outHeight / 2 >= 360) {
                    opts.outWidth /= 2;
                    opts.outHeight /= 2;

                    scale++;
                }

                opts.inSampleSize = scale;

                mBitmap = BitmapFactory.decodeFile(imageFilePath, opts);

                // If decoding fails, mBitmap is null and saving is refused with a toast.
                mIvImage.setImageBitmap(mBitmap);
                // Labels the right title for saving; its click handler was registered in initView.
                mActivity.setRightTitleText("保存");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs handleFindItem, whose body is empty, at most once per created view, whichever
        // visibility check comes first.
        if (getUserVisibleHint() && mIsInit) {
            mIsInit = false;
            handleFindItem();
        }
    }

    private void handleFindItem() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mIsInit) {
            mIsInit = false;
            handleFindItem();
        }
    }


    @Override
    public String getFragmentTitle() {
        return "修改企业形象";
    }

    private class OnClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_image:
                    if(TextUtils.isEmpty(imageFilePath)) {
                        if(TextUtils.isEmpty(mMyCompanyItem.getLogo())) {
                            mActivity.showToast("无形象图片");
                        } else {
                            ImagePagerActivity.startActivity(mActivity,mMyCompanyItem.getLogo().replace("{0}", "3") , "企业形象浏览");
                        }
                    } else {
                        ImagePagerActivity.startActivity(mActivity, "file://" + imageFilePath, "企业形象浏览");
                    }
                    break;
                case R.id.btn_upload:
                    onUploadClick();
                    break;
                case R.id.tv_right_title:
                    // mBitmap, not imageFilePath, decides whether there is a new logo, so a
                    // cancelled camera capture, which sets only the path, still counts as no
                    // selection.
                    if (mBitmap == null) {
                        mActivity.showToast("请选择新的企业LOGO");
                    } else {
                        // Without a network connection a toast is shown and no upload is
                        // attempted.
                        if(NetWorkUtils.isNetworkAvailable(mActivity)) {
                            uploadFile(imageFilePath);
                        } else {
                            mActivity.showToast("当前网络不可用");
                        }
                    }
                    break;
            }
        }
    }

}
