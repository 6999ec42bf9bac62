/*
 * Offers two image helpers: one turns a gallery Uri into a file path, the other writes a Bitmap as
 * a JPEG into the public DCIM directory. Both report failure by returning null instead of
 * throwing.
 */
package com.garvinex.aclient.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

public class StorageUtils {

    /**
     * 相册返回的Uri转为文件路径，无法解析时返回null
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        // A file Uri already carries the path, so no content resolver query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Only the DATA column is requested, so index 0 below is that column.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 保存图片到相册目录，失败时返回null
     */
    public static File saveImageToDCIM(Context context, Bitmap bitmap, String fileName) {
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // Creates DCIM if it does not exist yet; any failure surfaces as an exception from the
            // stream below, which ends in null.
            dir.mkdirs();
            File file = new File(dir, fileName + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality, and the saved name always gets a .jpg
            // suffix.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
