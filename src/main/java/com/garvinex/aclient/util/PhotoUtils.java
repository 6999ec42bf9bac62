/*
 * Helpers that start the image picker or the camera with fixed request codes, which the host's
 * onActivityResult must check. Others decode a downscaled bitmap and open a chooser for an email
 * with an optional JPEG attachment.
 */
package com.garvinex.aclient.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 选择图片、拍照、发送带图片的邮件
 */
public class PhotoUtils {
    /**
     * 从相册选择图片，请求码1222
     */
    public static void selectPicFromSD(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), 1222);
    }

    /**
     * 拍照(请求码1333)，返回照片保存的路径，SD卡不可用时返回null
     */
    public static String selectPicFromCamera(Activity activity) {
        // The photo is written to external storage, so if it is not mounted the method shows a
        // toast and returns without starting the camera.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(activity, "SD卡不可用", Toast.LENGTH_SHORT).show();
            return null;
        }
        // Every call uses the same path, so a new photo replaces the previous one. The caller
        // keeps the returned path to read the file after result 1333.
        String imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp.jpg";
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageFilePath)));
            // If no camera activity exists, the exception is swallowed and the path is still
            // returned, although no photo is taken.
            activity.startActivityForResult(intent, 1333);
        } catch (ActivityNotFoundException | UnsupportedOperationException e) {
        }
        return imageFilePath;
    }

    /**
     * 按大约reqWidth x reqHeight的大小读取图片
     */
    public static Bitmap loadBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the width and height, with no pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while both halved sides stay at or above the request. For
        // example 4000x3000 with 1000x1000 stops at 2, because 3000/4 = 750 is below 1000, and
        // gives about 2000x1500. An unreadable file reports -1 sizes, so the loop does not run and
        // the final decode returns null.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void callEMail(Activity activity, String[] recipients, String subject, String body, Bitmap attachment)
            throws IOException {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (attachment != null) {
            // Written under a fixed name in the app's external cache, replacing any earlier
            // attachment, at JPEG quality 100.
            File file = new File(activity.getExternalCacheDir(), "email_image.jpg");
            FileOutputStream out = new FileOutputStream(file);
            attachment.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            // With an attachment, the type changes from text/plain to image/jpeg.
            intent.setType("image/jpeg");
        }
        // An IOException while writing the attachment reaches the caller before the chooser is
        // shown.
        activity.startActivity(Intent.createChooser(intent, "发送邮件"));
    }
}
