/*
 * Downloads videos one at a time from a shared queue, resumes partly written files with HTTP Range
 * requests, and reports progress to a listener and to the tbl_video_down rows. downSet queues a
 * bean and marks it as waiting. The first caller then runs videoDown, which polls the queue and
 * passes each bean to downFile until the queue is empty. The volatile status field carries
 * control: onPause and onDelete set it from other threads, and the read loop in downFile checks it
 * around each chunk. The queue, downing_vid, isDowning and down_progress are static and shared
 * with callers.
 */
package com.lorrerex.android.pad.service;

import com.lorsavan.android.utils.system.DebugLog;
import com.lorrerex.android.pad.ad.Trace;
import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.interf.DefaultVideoDownListener;
import com.lorrerex.android.pad.interf.VideoDownListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * <b>功能说明:</b> 视频文件下载类
 */
public class VideoDownService {
	/**
	 * Internal states held in status, separate from the message codes below.
	 */
	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;
	private static final int DELETE = 4;
	private static final int ERROR = 5;

	/**
	 * These codes go to listener.sendMsg and, as decimal text, into the isdown column, e.g.
	 * WAIT_DOWN 0x10001 is stored as "65537".
	 */
	public static final int WAIT_DOWN = 0x10001;
	public static final int START_DOWN = 0x10002;
	public static final int SUCCESS_DOWN = 0x10003;
	public static final int ERR_DOWN = 0x10004;
	public static final int ALREADY_DOWN = 0x10005;
	public static final int DOWN_LENGTH = 0x10007;
	public static final int FILE_SIZE = 0x10006;
	public static final int PAUSE_DOWN = 0x10008;

	private static final VideoDownService instance = new VideoDownService();
	private volatile int status = INIT;
	/**
	 * Set through setListener; downSet installs a DefaultVideoDownListener when it is still null.
	 */
	public static VideoDownListener listener;// 通过外部传入的listener,发送下载信息到主界面
	/**
	 * Vid of the bean being passed to downFile; null once the loop finds the queue empty.
	 */
	public static String downing_vid = null;
	/**
	 * This field, app_vid and app_file_size are reset at the start of each downFile and read
	 * afterwards by doPause and the error report.
	 */
	private long app_down_length = 0;
	private int app_vid;
	private long app_file_size = 0;

	private static boolean isDowning = false;// 是否正在下载
	public static Queue<VideoBean> queue = new ConcurrentLinkedQueue<VideoBean>();// 待下载队列
	/**
	 * Last whole percent reported; a message is sent only when the computed percent differs from
	 * it.
	 */
	public static long down_progress = 100;// 全局下载进度

	public static VideoDownService getInstance() {
		return instance;
	}

	private VideoDownService() {

	}
	
	private void initListener(){
		if (listener == null){
			listener = new DefaultVideoDownListener();
		}
	}

	public void setListener(VideoDownListener listener) {
		VideoDownService.listener = listener;
	}

	/**
	 * 用户下载事件处理方法
	 * <ul>
	 * <li>先判断当前视频是否已经下载(是否存在队列中)
	 * </ul>
	 * 
	 * @param videoBean
	 */
	public void downSet(VideoBean videoBean) {
		initListener();
		// 检查队列
		boolean inQueue = false;
		// Both the running download and the waiting queue are checked, so repeated requests for
		// one video are not queued twice.
		if (downing_vid != null && downing_vid.equals(videoBean.getVid())) {
			inQueue = true;
		} else {
			for (VideoBean p : queue) {
				if (p.getVid().equals(videoBean.getVid())) {
					inQueue = true;
					break;
				}
			}
		}

		// Long.valueOf throws NumberFormatException on null or non-numeric sizes, before anything
		// is queued.
		long compSize = Long.valueOf(videoBean.getCompeleteSize());
		long fileSize = Long.valueOf(videoBean.getFilesize());
		if (inQueue) {// 已经下载
			// Integer.valueOf requires the vid to be a decimal number.
			listener.sendMsg(Integer.valueOf(videoBean.getVid()), compSize,
					ALREADY_DOWN, fileSize);
		} else {
			queue.offer(videoBean);// 将vid放在待下载的队列中
			listener.sendMsg(Integer.valueOf(videoBean.getVid()), compSize,
					WAIT_DOWN, fileSize);
			
			videoBean.setIsdown(String.valueOf(WAIT_DOWN));
			AppConfig.sqlCache.cacheDao.insertVideoDownData(videoBean);
			
			// The first caller drains the whole queue on its own thread; later calls only enqueue
			// while isDowning is set. The check and the loop's end share one lock, so an item
			// enqueued while the loop finds the queue empty starts a new loop.
			boolean start;
			synchronized (queue) {
				start = !isDowning;
				isDowning = true;
			}
			if (start) {
				// This call returns only after every queued download has finished, paused, failed
				// or been deleted.
				videoDown();
			}
		}
	}

	private void videoDown() {
		VideoBean next;
		while (true) {
			// An empty queue ends the loop under the lock downSet checks isDowning with.
			synchronized (queue) {
				if ((next = queue.poll()) == null) {
					downing_vid = null;
					isDowning = false;
					return;
				}
			}
			try {
				isDowning = true;
				// Resetting to INIT keeps a PAUSE or DELETE left from the previous bean from
				// stopping this one at once.
				status = INIT;
				downing_vid = next.getVid();
				// Exceptions are caught per bean so one failure doesn't end the loop with
				// isDowning still true.
				downFile(next, next.getVideoUrl(), next.getVideoPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param vb
	 * @param url
	 * @param filePath
	 */
	public synchronized void downFile(VideoBean vb, String url, String filePath) {
		Trace.i("devin", "start downFile" + filePath);
		BufferedInputStream bis = null;
		RandomAccessFile randomAccessFile = null;
		HttpClient client = null;
		HttpResponse response = null;
		try {
			// Kept in fields because doPause and the error report after the try read them.
			app_vid = Integer.valueOf(vb.getVid());
			app_down_length = 0;
			app_file_size = Long.valueOf(vb.getFilesize());
			long startPos = 0;
			// The Range end is inclusive: a 1000-byte file gives endPos 999.
			long endPos = app_file_size - 1;
			File file = new File(filePath);
			if (file.exists()) {
				// E.g. 400 bytes already on disk of 1000 leads to the request "bytes=400-999".
				startPos = file.length();// 此行代码保证断点续传,已完成的大小,由于endPos不变,所以会一直下载,直到结束
			}
			// A complete file is reported as success with no network request.
			if (startPos == app_file_size) {// 已下载完成,无需再请求
				listener.sendMsg(app_vid, startPos, SUCCESS_DOWN, app_file_size);
				VideoDownDBService.updateVideoDown(vb.getVid(), String.valueOf(SUCCESS_DOWN));
				return;
			}
			client = new DefaultHttpClient();
			HttpGet request = new HttpGet(new String(url.getBytes("utf-8")));
			request.setHeader("Range", "bytes=" + startPos + "-" + endPos);
			
			boolean conn_ok = false;
			// Up to five attempts; only 206 Partial Content counts, so a plain 200 reply is
			// treated as failure even when startPos is 0.
			for (int i = 0; i < 5; i++) {
				response = client.execute(request);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {
					conn_ok = true;
					break;
				}
				response = null;
			}

			if (!conn_ok) {
				status = ERROR;
				Trace.i("devin", "connection failed");
			} else {
				Trace.i("devin", "connection ok");

				status = DOWNLOADING;

				// Mode "rwd" writes each chunk's content to storage synchronously; seek places new
				// data right after the bytes already present.
				randomAccessFile = new RandomAccessFile(filePath, "rwd");
				randomAccessFile.seek(startPos);
				bis = new BufferedInputStream(response.getEntity().getContent());
				byte[] buf = new byte[1024 * 10];
				int len = 0;

				app_down_length = startPos;
				listener.sendMsg(app_vid, app_down_length, START_DOWN,
						app_file_size);

				VideoDownDBService.updateVideoDown(vb.getVid(), String.valueOf(START_DOWN));

				// 开始下载文件
				while (true) {

					// A pause requested before the first read stops here without reading.
					if (status == PAUSE) {
						DebugLog.d("PAUSE", "app_down_length=" + app_down_length
								+ "app_file_size=" + app_file_size);
						doPause();
						return;
					}

					if ((len = bis.read(buf)) > 0) {
						randomAccessFile.write(buf, 0, len);

						app_down_length += len;

						// Whole percent, e.g. 512000 of 1024000 gives 50; the message and
						// compeleteSize write happen only when this changes.
						long progress = app_down_length * 100 / app_file_size;
						// 每下载1%的数据发送一条消息，更新页面、下载进度
						if (progress != down_progress) {
							DebugLog.d("app_down_length=>", app_down_length + "");
							down_progress = progress;
							listener.sendMsg(app_vid, app_down_length, DOWN_LENGTH,
									app_file_size);
							
							VideoDownDBService.updateVideoSize(vb.getVid(), app_down_length);

						}

						if (status == PAUSE) {
							DebugLog.d("PAUSE", "app_down_length=" + app_down_length
									+ "app_file_size=" + app_file_size);
							doPause();
							return;
						}

						// Delete stops the loop without sending a message or changing the row.
						if (status == DELETE) {
							return;
						}
					} else {

						// At end of stream, success requires the file length to equal the expected
						// size exactly.
						if (randomAccessFile.length() == app_file_size) {
							listener.sendMsg(app_vid, app_down_length,
									SUCCESS_DOWN, app_file_size);
							
							VideoDownDBService.updateVideoDown(vb.getVid(), String.valueOf(SUCCESS_DOWN));
							return;
						} else {// 数据已读完但文件不完整
							status = ERROR;
							break;
						}

					}
				}
			}

		} catch (Exception e) {
			// Any exception, from network or file access, becomes ERROR and is reported below.
			Trace.i("devin", "Exception" + e.toString() + "  " + e.getMessage());
			status = ERROR;
			if (e instanceof FileNotFoundException) {
				// 文件未找到
			}
		} finally {
			try {
				if (randomAccessFile != null) {
					randomAccessFile.close();
				}
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
			} catch (IOException e) {
			}
		}

		// Only ERROR reaches this report; success, pause and delete return earlier, after the
		// finally block has closed the file and client.
		if (status == ERROR) {
			DebugLog.i("VideoDownService", "status error, send error message");
			listener.sendMsg(app_vid, app_down_length, ERR_DOWN, app_file_size);
			
			VideoDownDBService.updateVideoDown(vb.getVid(), String.valueOf(ERR_DOWN));
		}

	}

	/**
	 * 操作暂停逻辑
	 */
	private void doPause() {
		DebugLog.i("VideoDownService", "doPause, sync pause status");
		listener.sendMsg(app_vid, app_down_length, PAUSE_DOWN, app_file_size);
		
		String isdown = String.valueOf(PAUSE_DOWN);
		DebugLog.d("onPause", isdown);
		long result = VideoDownDBService.updateVideoDown(String.valueOf(app_vid), isdown);
		DebugLog.d("onPause", result + "");
	}

	/**
	 * 
	 * @return boolean true 返回下载状态,待下载以及下载中的is true;
	 */
	public boolean getDownStatus() {
		// True while beans wait in the queue or the loop is running.
		return (queue.size() > 0 || isDowning);
	}

	public void onPause() {
		DebugLog.i("VideoDownService", "onPause");
		// Takes effect at the next status check in the read loop, after the current chunk is
		// written.
		status = PAUSE;
	}

	public void onReset() {
		status = INIT;
	}

	public void onDelete() {
		status = DELETE;
	}

	public String getDowningVid() {
		return downing_vid;
	}

	public boolean isInDown(String vid) {
		if (getDownStatus()) {
			// A null vid throws here.
			if (vid.equals(downing_vid)) {
				return true;
			}
			for (VideoBean vb : queue) {
				if (vid.equals(vb.getVid())) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * 取消下载
	 * 
	 * @return 成功true, 或者无此视频的下载为 false
	 */
	public boolean deleteData(String vid) {
		boolean result = true;
		// The running download is only flagged; it stops at the next status check in downFile, and
		// this method returns true.
		if (vid.equals(downing_vid)) {
			onDelete();
		} else {
			// 遍历队列,将符合条件的删除掉
			for (VideoBean p : queue) {
				if (p.getVid().equals(vid)) {
					// A queued bean is removed before it starts; false is returned when the vid is
					// neither running nor queued.
					queue.remove(p);
					return true;
				}
			}
			result = false;
		}
		return result;
	}
}
