/*
 * Loads images into ImageViews in the background. Each loadImage call runs on a shared ten-thread
 * pool and tries the shared memory LRU by eTag, then the file under Global.BASE_PATH, then the
 * network. A found image is set on the view through the handler 300 ms later. A failed download
 * shows AppConfig.noPictureBitmap instead. Downloaded images are also recorded in SqlCacheManager
 * with a last-modify time of 0 and the current time.
 */
package com.lorrerex.android.pad.cache;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.util.CommonUtil;
import com.lorrerex.android.pad.util.Global;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
	// 一级缓存，内存LRU缓存
    private static ExecutorService executorService = Executors.newFixedThreadPool(10);
    /**
     * LruCache counts entries here, so it holds up to 100 drawables keyed by eTag.
     */
    private static LruCache<String, Drawable> imageCache = new LruCache<String, Drawable>(100);
    /**
     * Bound to the Looper of the thread that first loads the class; every view update goes through
     * it.
     */
    private static final Handler handler;
    static{
    	handler = new Handler();
    }
    
	private SqlCacheManager sqlCache = null;
    
    public AsyncImageLoader(){
    	sqlCache = SqlCacheManager.getInstance();
    }
    /**
     * 异步加载并且设置图片
     * @param fileName
     * @param eTag
     * @param imgUrl
     * @param view
     */
	public void loadImage(final String fileName,final String eTag,final String imgUrl,final ImageView view){
		
		// The Thread is only used as a Runnable; it is never started itself, and a pool thread
		// runs its run method.
		Thread thread = new Thread(new Runnable(){
			
			@Override
			public void run() {
				
				// filePath and drawable are kept per load, so loads running at once on one loader
				// do not overwrite each other's values.
				final String filePath = Global.BASE_PATH + fileName;
				
				File file = new File(filePath);
				
				if (file.exists()) { // 检查缓存文件夹，并加存在的图片加载到内存中
					Drawable drawable = imageCache.get(eTag);
					if(drawable == null){
						// A null result means the file is not a readable image, so noImage
						// downloads it again and overwrites it.
						drawable = CommonUtil.isImage(filePath);
						if(drawable != null){
							// The view is set 300 ms later, with the drawable of this load.
							final Drawable shown = drawable;
							handler.postDelayed(new Runnable(){

								@Override
								public void run() {
									view.setImageDrawable(shown);
								}
								
							}, 300);
							
							// The memory entry is added on the pool thread before the posted view
							// update runs.
							imageCache.put(eTag, drawable);
						} else {
							noImage(filePath, eTag, imgUrl,view);
						}
					} else {
						final Drawable shown = drawable;
						handler.postDelayed(new Runnable(){

							@Override
							public void run() {
								view.setImageDrawable(shown);
							}
							
						}, 300);
					}
					
				}else{
					// No file on disk, so the download runs on this same pool thread.
					noImage(filePath, eTag, imgUrl,view);
				}
			}
		});
		
		executorService.submit(thread);
	}
	
	/**
	 * 无图,从网络下载
	 * @param filePath
	 * @param eTag
	 * @param imgUrl
	 * @param view
	 */
	public void noImage(final String filePath,final String eTag,final String imgUrl,final ImageView view){
		// Runs on the calling thread and blocks it for the whole download; loadImage calls it from
		// a pool task.
		try {
			final Drawable drawable = loadImgFromUrl(filePath,imgUrl);
			handler.postDelayed(new Runnable(){

				@Override
				public void run() {
					if (drawable != null) {
						view.setImageDrawable(drawable);
						// On success the memory entry is added on the main thread only when the
						// post runs, 300 ms later, so a load in between still misses memory.
						imageCache.put(eTag, drawable);
					} else {
						view.setImageBitmap(AppConfig.noPictureBitmap);
					}	
				}
				
			}, 300);
			// The SQL record is written at once on the pool thread, without waiting for the posted
			// update.
			if (drawable != null) {
				Cache cache = new Cache();
	            cache.setKey(eTag);
	            cache.setValue(filePath);
	            cache.setLastModify(0L);//最后修改时间为0
	            // The timeout field is given the current time in milliseconds at download.
	            cache.setTimeOut(System.currentTimeMillis());
				sqlCache.putCacheInfo(cache);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param filePath
	 *            图片缓存路径
	 * @param imgUrl
	 *            图片的url地址
	 * @return 把一个URL对应的图片写到缓存文件夹
	 */
	public Drawable loadImgFromUrl(String filePath, String imgUrl)
	{
		File file = null;
		URL url = null;
		InputStream input = null;
		HttpURLConnection conn = null;
		BufferedInputStream bufferedIn = null;
		FileOutputStream fileOut = null;
		BufferedOutputStream bufferedOut = null;
		try
		{
			file = new File(filePath);
			url = new URL(imgUrl);
			conn = (HttpURLConnection) url.openConnection();
			input = conn.getInputStream();
			bufferedIn = new BufferedInputStream(input);
			// Opening the output truncates any existing file at filePath.
			fileOut = new FileOutputStream(file);
			bufferedOut = new BufferedOutputStream(fileOut, BUFF_SIZE);
			// With 10240-byte chunks, a 25000-byte image takes at least three reads: 10240, 10240
			// and 4520.
			byte[] buf = new byte[BUFF_SIZE];
			int len = 0;

			while ((len = bufferedIn.read(buf)) > 0)
			{
				bufferedOut.write(buf, 0, len);
				bufferedOut.flush();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// a transfer broken off leaves no partial file to be taken for the cached image
			if (file != null)
				file.delete();
		}
		finally
		{
			try
			{
				// The streams close outermost first; a close that throws skips the rest.
				if (bufferedOut != null)
					bufferedOut.close();

				if (fileOut != null)
					fileOut.close();

				if (bufferedIn != null)
					bufferedIn.close();

				if (input != null)
					input.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		// The result is decoded from the file on disk; after a failed transfer the file is
		// deleted, and this yields null.
		return CommonUtil.isImage(filePath);
	}

	public static final int BUFF_SIZE = 1024 * 10;

  
}
