/*
 * On a worker thread, reads the package URL from the update reply and downloads the file into
 * Global.APP_APK_PATH. It then starts the system installer for that file. Any failure is printed,
 * and the service stops itself either way.
 */
package com.lorrerex.android.pad.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.lorrerex.android.pad.util.Global;
import com.lorrerex.android.pad.util.HttpDataUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 下载新版本安装包到 Global.APP_APK_PATH，下载完后打开安装界面
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			@Override
			public void run() {
				try {
					String data = HttpDataUtil.getData(UpdateService.this, UpdateAPI.UPDATE_URL);
					String url = new JSONObject(data).getJSONObject("data").getString("url");
					// The file name is everything after the last slash, so a URL ending in c.apk
					// saves as c.apk.
					File apk = new File(Global.APP_APK_PATH, url.substring(url.lastIndexOf('/') + 1));
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
					} finally {
						out.close();
						in.close();
					}
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					// Needed because the activity is started from a service, which has no task of
					// its own.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} catch (Exception e) {
					e.printStackTrace();
				}
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}
}
