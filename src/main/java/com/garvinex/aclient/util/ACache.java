/*
 * Stores strings as files in an ACache folder inside the app cache directory, one file per key,
 * named by the MD5 of the key. One shared instance is created lazily. put and getAsString
 * synchronize on it, so reads and writes in this process do not interleave.
 */
package com.garvinex.aclient.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 简单的字符串文件缓存，保存在应用缓存目录中
 */
public class ACache {
    /**
     * Created on the first get call. The cache directory of the first Context passed in is used
     * for the life of the process.
     */
    private static ACache sInstance;
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        // Creates the folder if it is missing; the boolean result is not checked.
        mCacheDir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        if (sInstance == null) {
            sInstance = new ACache(new File(context.getCacheDir(), "ACache"));
        }
        return sInstance;
    }

    /**
     * Hashing maps any key to a 32-character hex file name, so keys that contain '/' or other
     * characters still make valid names.
     */
    private File keyFile(String key) {
        return new File(mCacheDir, MD5Utils.getMD5(key));
    }

    /**
     * Replaces any earlier value for the key. An IOException is only printed, so a failed write
     * gives the caller no signal.
     */
    public synchronized void put(String key, String value) {
        try {
            FileOutputStream out = new FileOutputStream(keyFile(key));
            out.write(value.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取缓存，不存在时返回null
     */
    public synchronized String getAsString(String key) {
        File file = keyFile(key);
        if (!file.exists()) {
            return null;
        }
        try {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            // Reads the whole file into memory in one array, sized from the file length.
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            in.close();
            // Decodes with UTF-8, matching the encoding put writes with.
            return new String(data, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
