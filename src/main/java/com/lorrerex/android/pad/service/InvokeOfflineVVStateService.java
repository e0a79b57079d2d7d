/*
 * Resends stored offline play-statistics URLs on a background thread, then stops the service.
 * Afterwards it rewrites the stored list so that it keeps only the URLs that failed, plus any
 * recorded while the resend was running.
 */
package com.lorrerex.android.pad.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorsavan.android.utils.network.ResultData;
import com.lorrerex.android.pad.util.MiscUtil;
import com.lorrerex.android.pad.util.NetworkUtilOf56;

import org.json.JSONArray;

/**
 * 应用启动时补发离线时没发出去的播放统计（MiscUtil 记下的 OfflineVV），发成功的从队列中去掉
 */
public class InvokeOfflineVVStateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			@Override
			public void run() {
				JSONArray items = MiscUtil.getOfflineVVItems(InvokeOfflineVVStateService.this);
				if (items != null && items.length() > 0) {
					JSONArray failed = new JSONArray();
					for (int i = 0; i < items.length(); i++) {
						String url = items.optString(i);
						try {
							ResultData result = NetworkUtilOf56.doGetCode(InvokeOfflineVVStateService.this, url, 10000,
									10000, false);
							// Only HTTP 200 counts as sent; any other status or an exception falls
							// through and keeps the URL.
							if (result.statusCode == 200) {
								continue;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						failed.put(url);
					}
					// 补发期间新记下的也留着
					JSONArray now = MiscUtil.getOfflineVVItems(InvokeOfflineVVStateService.this);
					// Entries past the length of the first read are taken as new: if 5 were read
					// and 7 are stored now, entries 5 and 6 are kept.
					for (int i = items.length(); now != null && i < now.length(); i++) {
						failed.put(now.optString(i));
					}
					MiscUtil.saveOfflineVVItems(InvokeOfflineVVStateService.this, failed);
				}
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}
}
