// Stand-in for the maker's share module (private library): file helpers for shared pictures.
package com.garvinex.gdyp.sharemodule.Util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareUtil {
	/** Writes the bitmap as a PNG into the cache folder; returns the file's path, or null if it cannot be written. */
	public static String decodeBitmap2File(Context context, Bitmap bitmap) {
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		File file = new File(dir, "share_image.png");
		try (OutputStream out = new FileOutputStream(file)) {
			return bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getPath() : null;
		} catch (IOException e) {
			return null;
		}
	}
}
