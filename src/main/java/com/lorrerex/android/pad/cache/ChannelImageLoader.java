/*
 * Loads channel images in the background by putting each request into an ImageBean and passing it
 * to the shared ImageQueueService singleton.
 */
package com.lorrerex.android.pad.cache;

import android.content.Context;
import android.widget.ImageView;

import com.lorsavan.android.utils.system.DebugLog;
import com.lorrerex.android.pad.bean.ImageBean;
import com.lorrerex.android.pad.service.ImageQueueService;
import com.lorrerex.android.pad.util.Global;
import com.lorrerex.android.pad.util.ImageAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChannelImageLoader {
	/**
	 * Static, so every loader instance shares the same ten worker threads.
	 */
	public static ExecutorService executorService = Executors.newFixedThreadPool(10);
	private Context mContext; // 上下文
	private ImageAsyncTask getImgTask = null; // 请求线程
	private ImageQueueService imageService;

	public ChannelImageLoader(Context c) {
		mContext = c;
		imageService = ImageQueueService.getInstance();
	}

	/*
	 * 加载图片
	 */
	public void loadImage(final String fileName, final String eTag, final String imgUrl, final ImageView view,
			final int pos) {
		DebugLog.i("ail->pos", "" + pos);
		DebugLog.i("ail->fileName", "" + fileName);
		// The Thread is never started itself; the pool runs it as a plain Runnable.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Each task fills its own bean before handing it to the queue service.
				ImageBean imgBean = new ImageBean(); // 初始化bean
				imgBean.setFileName(fileName);
				imgBean.seteTag(eTag);
				imgBean.setImgUrl(imgUrl);
				imgBean.setView(view);
				// The local file path is Global.BASE_PATH followed directly by fileName, with no
				// separator added.
				imgBean.setFilePath(Global.BASE_PATH + fileName);
				imgBean.setPos(pos);
				imageService.getImage(imgBean);
			}
		});
		executorService.submit(thread);
	}
}
