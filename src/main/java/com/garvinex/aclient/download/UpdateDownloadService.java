/*
 * Downloads an installer package on a background thread when started with action "down_apk" and a
 * "url" extra. It writes the file to a fixed path from AppConfig and, on success, opens the system
 * installer for it. Each start runs its own thread, which then stops the service using that
 * start's id.
 */
package com.garvinex.aclient.download;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.garvinex.aclient.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包 (action "down_apk", extras "url", "apk_name"), 完成后打开安装界面.
 */
public class UpdateDownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent != null && "down_apk".equals(intent.getAction())) {
			final String url = intent.getStringExtra("url");
			new Thread(new Runnable() {
				@Override
				public void run() {
					File file = new File(AppConfig.UPDATE_SAVE_FILENAME);
					if (download(url, file)) {
						Intent install = new Intent(Intent.ACTION_VIEW);
						install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						// Needed because the installer activity is started from a service context.
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(install);
					}
					// stopSelf with startId only stops the service if no later start has arrived,
					// so a newer download is not cut off.
					stopSelf(startId);
				}
			}).start();
		}
		// Not sticky, so a process killed mid-download is not restarted.
		return START_NOT_STICKY;
	}

	/**
	 * Returns true only after the whole stream is copied. Any exception, such as a connect timeout
	 * or an unwritable path, returns false and no install starts.
	 */
	private boolean download(String url, File file) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(AppConfig.TIME_OUT);
			InputStream in = connection.getInputStream();
			// Creates any missing parent folders of the target path before the file is opened.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[AppConfig.CLIENT_BUFFER_SIZE];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
