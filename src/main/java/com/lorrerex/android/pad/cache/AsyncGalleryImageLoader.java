/*
 * Loads one gallery image, given at construction as a file name under Global.BASE_PATH, an eTag
 * and a URL, from memory, disk or network. loadDrawable first checks for the file on disk. A file
 * that decodes is kept in the shared memory LRU, keyed by eTag, and returned. A file that does not
 * decode has its record passed to sqlCache.clearCache. A missing file is downloaded on the shared
 * pool, set on the view through the main handler, and recorded in memory and in SqlCacheManager.
 */
package com.lorrerex.android.pad.cache;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.lorrerex.android.pad.adapter.HomeGalleryAdapter;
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

/**
 * 异步加载并缓存图片
 */
public class AsyncGalleryImageLoader {
	
	// 一级缓存，内存LRU缓存
    private static LruCache<String, Drawable> imageCache = new LruCache<String, Drawable>(100);
    /**
     * Created when the class is first loaded, so the Handler is bound to the Looper of that
     * thread; download results reach the view through it.
     */
    private static final Handler handler;
    static{
    	handler = new Handler();
    }
    
    /**
     * One pool of two threads, shared by every loader instance, does the decode-cleanup and download
     * work.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(2);
    private Cache cache;
    private String filePath = null;
    private String eTag = null;
    private String imgUrl = null;
    /**
     * Holds what loadDrawable last found; the download path never assigns it.
     */
    private Drawable drawable = null;
    private SqlCacheManager sqlCache = null;
    private ImageView view;
    private HomeGalleryAdapter adapter;
    
    public AsyncGalleryImageLoader(String fileName,String etag,String url,HomeGalleryAdapter adapter,ImageView view)
    {
    	this.eTag = etag;
    	this.imgUrl = url;
    	this.filePath = Global.BASE_PATH + fileName;
    	sqlCache = SqlCacheManager.getInstance();
    	this.adapter = adapter;
    	this.view = view;
    }
    
    /**
     * 加载图片
     */
    public Drawable loadDrawable(final ImageCallback imgCallback)
    {
    	File file = new File(filePath);
		
		if (file.exists()) { // 检查缓存文件夹，并加存在的图片加载到内存中
			// Memory entries are keyed by eTag, not by path, so two paths with the same eTag share
			// one entry.
			drawable = imageCache.get(eTag);
			if(drawable == null){
				drawable = Drawable.createFromPath(filePath);
				if(drawable != null){
					imageCache.put(eTag, drawable);
				} else {
					// The file exists but does not decode, so a record keyed by eTag with the path
					// as value goes to sqlCache.clearCache on the pool.
					executorService.submit(new Runnable(){

						@Override
						public void run() {
							cache = new Cache();
				            cache.setKey(eTag);
				            cache.setValue(filePath);
				            sqlCache.clearCache(cache);
						}
						
					});
				}
			}
			
		}else{
			executorService.submit(new Runnable() { // 没有找到则从网络中获取
				@Override
				public void run() {
					try {
						// Runs on a pool thread; the view is set even when d is null, which clears
						// its image.
						final Drawable d = loadImgFromUrl(filePath,imgUrl);
						handler.post(new Runnable(){

							@Override
							public void run() {
								view.setImageDrawable(d);
							}
							
						});
						// Only an image that decoded is cached in memory and recorded in SQL.
						if (d != null) {
							imageCache.put(eTag, d);
							Cache cache = new Cache();
				            cache.setKey(eTag);
				            cache.setValue(filePath);
				            // The timeout field is given the current time in milliseconds when the
				            // image is stored.
				            cache.setTimeOut(System.currentTimeMillis());
							sqlCache.putCacheInfo(cache);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
		}
     
        // This is the memory or disk drawable; on the download path it is whatever an earlier call
        // left here, null on the first call.
        return drawable;
    }
    
    /**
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
			// Opening the output truncates any existing file at filePath, so the download replaces
			// it.
			fileOut = new FileOutputStream(file);
			bufferedOut = new BufferedOutputStream(fileOut, BUFF_SIZE);
			// With 10240-byte chunks, a 25000-byte image takes at least three reads: 10240, 10240
			// and 4520.
			byte[] buf = new byte[BUFF_SIZE];
			int len = 0;

			// read returns -1 at end of stream, which ends the loop; each chunk is flushed
			// straight to the file.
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
				// The streams close outermost first; a close that throws skips the ones after it.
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
		// The result is decoded from what reached disk; after a failed transfer that is nothing, and
		// it yields null.
		return CommonUtil.isImage(filePath);
	}

	/**
	 * 10240 bytes, used for both the copy array and the output buffer.
	 */
	public static final int BUFF_SIZE = 1024 * 10;
    
	//回调接口
    public interface ImageCallback {
        void imgLoaded(Drawable imageDrawable, String imgPath);
    }

}
