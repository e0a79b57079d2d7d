/*
 * On a worker thread, collects the paths of downloaded videos from the cache database. It then
 * deletes every plain file in the video directory whose path is not among them, and stops the
 * service.
 */
package com.lorrerex.android.pad.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.util.Global;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 应用启动时删除视频目录中下载表里没有的文件（日志文件 log.txt 除外）
 */
public class RemoveNotInDBDownloadedVideosAndroidService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			@Override
			public void run() {
				Set<File> downloaded = new HashSet<File>();
				List<VideoBean> list = AppConfig.sqlCache.cacheDao.getVideoDownData();
				if (list != null) {
					for (VideoBean video : list) {
						if (video.getVideoPath() != null) {
							// Absolute paths are used on both sides so that stored paths and
							// listed files compare equal.
							downloaded.add(new File(video.getVideoPath()).getAbsoluteFile());
						}
					}
				}
				// listFiles returns null when the directory is missing or unreadable. Only
				// top-level files are checked; subdirectories are left alone.
				File[] files = new File(Global.VIDEO_PATH).listFiles();
				if (files != null) {
					for (File file : files) {
						if (file.isFile() && !file.getName().equals("log.txt")
								&& !downloaded.contains(file.getAbsoluteFile())) {
							file.delete();
						}
					}
				}
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}
}
