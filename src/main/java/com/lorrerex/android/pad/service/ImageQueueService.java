/*
 * Defers image loads for a scrolling list. getImage always queues the request, and when the list
 * is not scrolling it also posts postImage to the main thread. postImage starts loads only for
 * queued items whose position lies in the visible window and leaves the rest queued for a later
 * pass. The window bounds and the scrolling flag are set from the list's scroll handling and live
 * in one shared instance.
 */
package com.lorrerex.android.pad.service;

import android.os.Handler;
import android.os.Looper;

import com.lorrerex.android.pad.bean.ImageBean;
import com.lorrerex.android.pad.cache.AsyncImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 滚动列表的图片队列：滚动时只排队，停下后加载可见范围内（lastVisibleItem 不含）的图片
 */
public class ImageQueueService {

	private static ImageQueueService instance = null;

	private final List<ImageBean> queue = new ArrayList<ImageBean>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AsyncImageLoader asyncImageLoader = null;
	private int firstVisibleItem = 0;
	private int visibleItemCount = 0;
	/**
	 * Defaults to Integer.MAX_VALUE so that, before the window is set, every position at or above
	 * firstVisibleItem qualifies.
	 */
	private int lastVisibleItem = Integer.MAX_VALUE;
	private boolean scrolling = false;

	public static synchronized ImageQueueService getInstance() {
		if (instance == null) {
			instance = new ImageQueueService();
		}
		return instance;
	}

	/**
	 * 图片入队，不在滚动时马上在主线程处理队列
	 */
	public void getImage(ImageBean imageBean) {
		synchronized (queue) {
			queue.add(imageBean);
		}
		if (!scrolling) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					postImage();
				}
			});
		}
	}

	/**
	 * 加载队列中可见范围内的图片，其余的留在队列里
	 */
	public void postImage() {
		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncImageLoader();
		}
		synchronized (queue) {
			Iterator<ImageBean> it = queue.iterator();
			while (it.hasNext()) {
				ImageBean bean = it.next();
				// The lower bound is inclusive and the upper one exclusive: with firstVisibleItem
				// 3 and lastVisibleItem 8, positions 3 to 7 load and their entries leave the
				// queue.
				if (bean.getPos() >= firstVisibleItem && bean.getPos() < lastVisibleItem) {
					asyncImageLoader.loadImage(bean.getFileName(), bean.geteTag(), bean.getImgUrl(), bean.getView());
					it.remove();
				}
			}
		}
	}

	public void setFirstVisibleItem(int firstVisibleItem) {
		this.firstVisibleItem = firstVisibleItem;
	}

	public void setVisibleItemCount(int visibleItemCount) {
		this.visibleItemCount = visibleItemCount;
	}

	public void setLastVisibleItem(int lastVisibleItem) {
		this.lastVisibleItem = lastVisibleItem;
	}

	public void setScrolling(boolean scrolling) {
		this.scrolling = scrolling;
	}
}
