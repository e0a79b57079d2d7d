/*
 * Keeps a GridView of downloads and the shared list VideoOf56Activity.cacheData in step with
 * VideoDownService. The single instance gets its Context, GridView and Handler from initService.
 * initCacheData and deleteData rebuild cacheData from stored download rows and then send 4096.
 * downListener takes progress and state from the download side, records them in cacheData through
 * modifyAdapterData, and updates the row's views on the main looper. testDownData marks rows in
 * two isdown states as failed when the download service is not working on them.
 */
package com.lorrerex.android.pad.service;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsavan.android.utils.system.DebugLog;
import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.client.R;
import com.lorrerex.android.pad.client.VideoOf56Activity;
import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.util.ImageAsyncTask;
import com.lorrerex.android.pad.util.UserAsyncTask;
import com.lorrerex.android.pad.util.UserTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoDownAdapterService {
	
	private static final VideoDownAdapterService instance = new VideoDownAdapterService();
	
	/**
	 * Posts to the main looper, whichever thread first loads this class (a download thread when a
	 * list screen downloads before the home page has been shown).
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	
	private Context mContext = null;
	
	private Handler mHandler = null;
	
	private UserAsyncTask getDataTask = null;
	
	private ImageAsyncTask imageAsyncTask = null;
	
	/**
	 * Fetched once when the singleton is built, so every call uses the same VideoDownService
	 * instance.
	 */
	private VideoDownService downService = VideoDownService.getInstance();
	
	/**
	 * Searched by tag in downListener; it is null until initService, so downListener must not be
	 * called before that.
	 */
	private GridView gridView = null;
	
	private VideoDownAdapterService(){}
	
	public static VideoDownAdapterService getInstance(){
		return instance;
	}
	
	public void initService(Context c, GridView gridView, final Handler handler){
		mContext = c;
		this.gridView = gridView;
		mHandler = handler;
	}
	
	/**
	 * Views are found by tag "<vid>listener", "<vid>progress" and "<vid>status". A row that is not
	 * currently in the grid gives null views: its list data is still updated, and the view update is
	 * then skipped through the catch in run.
	 */
	public void downListener(final int vid, final long down_length, final int msg, final Object obj)throws Exception{
		
		// The view lookups run on the calling thread before posting; only the view changes happen
		// on the main looper.
		final TextView down_listener = (TextView) gridView.findViewWithTag(vid +"listener");
        
        final ProgressBar progress_down_bar = (ProgressBar) gridView.findViewWithTag(vid +"progress");
        final ImageView statusView = (ImageView) gridView.findViewWithTag(vid +"status");
        
        DebugLog.i("downListener=>down_length", down_length+"--msg--"+msg);
        
        handler.post(new Runnable() {
			public void run() {
		        try {
					// obj must be the total size as a Long: 250 of 1000 gives 250*100/1000 = 25
					// percent. A zero total or a non-Long obj throws, and the catch then skips
					// both the list update and the view changes.
					long down_progress = down_length*100/(Long)obj;
		            
		            // DOWN_LENGTH is a progress tick, so the list records it as START_DOWN; every
		            // other message is stored as given.
		            if(msg == VideoDownService.DOWN_LENGTH){
		            	modifyAdapterData(vid, VideoDownService.START_DOWN, down_length);
		            }else{
		            	modifyAdapterData(vid, msg, down_length);
		            }
		        	// A visible bar and the default text color are where every case starts.
		        	// SUCCESS_DOWN then hides the bar and ERR_DOWN turns the text red.
		        	progress_down_bar.setVisibility(View.VISIBLE);
					down_listener.setTextColor(Color.parseColor("#7B7B7B"));
		            progress_down_bar.setProgress((int) down_progress);
		
					// A msg not listed here keeps the previous text and icon but still gets the
					// shared progress and color changes.
					switch (msg) {
						case VideoDownService.ERR_DOWN: {// 下载异常
							down_listener.setText(mContext.getString(R.string.down_error));
							statusView.setImageResource(R.drawable.pause_icon);
							down_listener.setTextColor(ColorStateList.valueOf(Color.RED));
							break;
						}
						case VideoDownService.PAUSE_DOWN: {// 下载暂停
							// down_progress is a whole percent from integer division, so 999 of
							// 1000 shows 99%.
							down_listener.setText(mContext.getString(R.string.down_pause) + down_progress + "%");
							statusView.setImageResource(R.drawable.pause_icon);
							break;
						}
						case VideoDownService.WAIT_DOWN: {// 等待下载
							down_listener.setText(mContext.getString(R.string.down_wait) + down_progress + "%");
							statusView.setImageResource(R.drawable.pause_icon);
							break;
						}
						case VideoDownService.START_DOWN: {// 正在下载
							down_listener.setText(mContext.getString(R.string.down_start) + down_progress + "%");
							statusView.setImageResource(R.drawable.downloading_icon);
							break;
						}
						case VideoDownService.DOWN_LENGTH: {// 正在下载
							down_listener.setText(mContext.getString(R.string.down_start) + down_progress + "%");
							statusView.setImageResource(R.drawable.downloading_icon);
							break;
						}
						case VideoDownService.SUCCESS_DOWN: {// 下载成功
							progress_down_bar.setVisibility(View.GONE);
							down_listener.setText(mContext.getString(R.string.down_success));
							statusView.setImageResource(R.drawable.down_play_btn);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * Updates only the first row whose vid, parsed as an int, equals vid; nothing changes when
	 * cacheData is null or no row matches. Both values are stored as strings, the form
	 * testDownData compares isdown against.
	 */
	public void modifyAdapterData(int vid, int isdown, long compeleteSize){
		
		if(VideoOf56Activity.cacheData != null){
			for(int i=0;i<VideoOf56Activity.cacheData.size();i++){
				Map<String, Object> map = VideoOf56Activity.cacheData.get(i);
				if(map != null){
					int mVid = Integer.valueOf(map.get("vid").toString());
					if(mVid == vid){
						map.put("isdown", String.valueOf(isdown));
						map.put("compeleteSize", String.valueOf(compeleteSize));
						break;
					}
				}
			}
		}
	}
	
	public void initCacheData(){
		
		getDataTask = new UserAsyncTask( mContext, mHandler);
		getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				// Waits 400 ms and sends 64 before the reload, then sends 4096 once cacheData
				// holds the new list, which may be null.
				Thread.sleep(400);
				mHandler.sendEmptyMessage(64);
				
				if(VideoOf56Activity.cacheData != null){
					VideoOf56Activity.cacheData.clear();
					VideoOf56Activity.cacheData = null;
				}
				VideoOf56Activity.cacheData = getCacheData();
				mHandler.sendEmptyMessage(4096);
				return 0;
			}
		});
		getDataTask.execute(null);	
		
	}
	
	/**
	 * 下载缓存
	 * @return
	 */
	public List<Map<String, Object>> getCacheData(){
		List<VideoBean> list = AppConfig.sqlCache.cacheDao.getVideoDownData();
		// Unlike the collected list, this stays null when the DAO returns null, so cacheData can
		// be null after a reload.
		List<Map<String, Object>> cacheData = null;
		if(list != null){
			cacheData = new ArrayList<Map<String,Object>>();
			for(int i=0;i<list.size();i++){
				Map<String, Object> map = new HashMap<String, Object>();
				VideoBean vdBean = list.get(i);
				map.put("ischeck", false);
				map.put("tag", i);
				map.put("vid", vdBean.getVid());
				map.put("introduce", vdBean.getIntroduce());
				map.put("title", vdBean.getSubject());
				map.put("user", vdBean.getUser_id());
				map.put("num", vdBean.getTimes());
				String imgUrl = vdBean.getImg();
				// fileName and eTag use the image URL's hashCode, the same way as the collected
				// list.
				String eTag = "" + imgUrl.hashCode();
				map.put("fileName", eTag);
				map.put("eTag", eTag);
				map.put("imgUrl", imgUrl);
				map.put("videoPath", vdBean.getVideoPath());
				// isdown and compeleteSize start as the stored values; modifyAdapterData and
				// testDownData later overwrite them as strings.
				map.put("isdown", vdBean.getIsdown());
				map.put("filesize", vdBean.getFilesize());
				map.put("compeleteSize", vdBean.getCompeleteSize());
				cacheData.add(map);
			}
		}
		return cacheData;
	}
	
	public void testDownData(){
		imageAsyncTask = new ImageAsyncTask(mContext);
		imageAsyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				// While the download service reports it is running, a row in either state is
				// spared if it is the video being downloaded or the head of the queue. Otherwise
				// every row in those states is marked ERR_DOWN.
				if(VideoDownService.getInstance().getDownStatus()){
					int i = 0, size = VideoOf56Activity.cacheData == null ? 0 : VideoOf56Activity.cacheData.size();
					for(; i < size; i++){
						Map<String, Object> map = VideoOf56Activity.cacheData.get(i);
						String vid = (String)map.get("vid");
						String isdown = (String)map.get("isdown");
						if("65537".equals(isdown) || "65538".equals(isdown)){
							// downing_vid is turned into text because the map holds vid as a
							// string.
							if(!vid.equals(String.valueOf(VideoDownService.downing_vid))){
								// 只看队首是否为该视频
								boolean success = false;
								VideoBean vb = VideoDownService.queue.peek();
								if(vb != null && vid.equals(vb.getVid()))
									success = true;
								
								if(!success){
									// The failure is recorded in this order: the list entry, the
									// database row, then a message through
									// VideoDownService.listener with size 0.
									map.put("isdown", String.valueOf(VideoDownService.ERR_DOWN));
									AppConfig.sqlCache.cacheDao.updateVideoDown(vid, String.valueOf(VideoDownService.ERR_DOWN));
									VideoDownService.listener.sendMsg(Integer.valueOf(vid), 0, VideoDownService.ERR_DOWN, true);
								}
							}
						}
					}
				} else {
					if(VideoOf56Activity.cacheData != null){
						int i = 0, size = VideoOf56Activity.cacheData.size();
						for(; i < size; i++){
							Map<String, Object> map = VideoOf56Activity.cacheData.get(i);
							String vid = (String)map.get("vid");
							String isdown = (String)map.get("isdown");
							if("65537".equals(isdown) || "65538".equals(isdown)){
								map.put("isdown", String.valueOf(VideoDownService.ERR_DOWN));
								AppConfig.sqlCache.cacheDao.updateVideoDown(vid, String.valueOf(VideoDownService.ERR_DOWN));
								VideoDownService.listener.sendMsg(Integer.valueOf(vid), 0, VideoDownService.ERR_DOWN, true);
							}
						}
					}
				}
				return 0;
			}
		});
		imageAsyncTask.execute(null);
	}
	
	/**
	 * 删除数据
	 * @param mHandler
	 * @param pos
	 */
	public void deleteData(final Handler mHandler,final int pos){
		
		imageAsyncTask = new ImageAsyncTask(mContext);
		imageAsyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				
				// Read vid and videoPath before getCacheData() replaces cacheData. The download service
				// deletes first, then the database row, then the list is reloaded and 4096 is
				// sent.
				String vid = VideoOf56Activity.cacheData.get(pos).get("vid").toString();
				downService.deleteData(vid);
				// Only vid and videoPath are copied into this bean, so they are all that
				// deleteVideoDown receives.
				VideoBean videoBean = new VideoBean();
				videoBean.setVid(vid);
				videoBean.setVideoPath((String)VideoOf56Activity.cacheData.get(pos).get("videoPath"));
				AppConfig.sqlCache.cacheDao.deleteVideoDown(videoBean);
				
				VideoOf56Activity.cacheData= getCacheData();
				mHandler.sendEmptyMessage(4096);
				return 0;
			}
		});
		imageAsyncTask.execute(null);
		
	}
}
