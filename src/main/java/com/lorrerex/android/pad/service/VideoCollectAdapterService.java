/*
 * Builds the collected-video list from stored recently played rows read through
 * AppConfig.sqlCache.cacheDao, and deletes entries from it. The single instance must get a Context
 * and Handler through initService before initCollectData or deleteData run, since both tasks use
 * them. Each task replaces the static VideoOf56Activity.collectData with a freshly read list and
 * then sends message 8192 on a handler.
 */
package com.lorrerex.android.pad.service;

import android.content.Context;
import android.os.Handler;

import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.client.VideoOf56Activity;
import com.lorrerex.android.pad.config.AppConfig;
import com.lorrerex.android.pad.util.ImageAsyncTask;
import com.lorrerex.android.pad.util.UserAsyncTask;
import com.lorrerex.android.pad.util.UserTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCollectAdapterService {
	
	private static final VideoCollectAdapterService instance = new VideoCollectAdapterService();
	
	private Context mContext = null;
	
	private Handler mHandler = null;
	
	private UserAsyncTask getDataTask = null;
	
	private ImageAsyncTask imageAsyncTask = null;
	
	private VideoCollectAdapterService(){}
	
	public static VideoCollectAdapterService getInstance(){
		return instance;
	}
	
	public void initService(Context c,final Handler handler){
		
		this.mContext = c;
		
		this.mHandler = handler;
	}
	
	public void initCollectData(){
		
		getDataTask = new UserAsyncTask( mContext, mHandler);
		getDataTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				// Waits 300 ms and sends 64 before loading. It also clears and nulls the shared
				// download list cacheData, not only collectData.
				Thread.sleep(300);
				mHandler.sendEmptyMessage(64);
				if(VideoOf56Activity.cacheData != null)
					VideoOf56Activity.cacheData.clear();
				
				VideoOf56Activity.cacheData = null;
				VideoOf56Activity.collectData = getCollectData();
				
				mHandler.sendEmptyMessage(8192);
				return 0;
			}
		});
		getDataTask.execute(null);	
	}
	
	/**
	 * 查询收藏
	 * @return
	 */
	public List<Map<String, Object>> getCollectData(){
		
		// Never returns null: when the DAO finds no rows or returns null, the list is empty.
		List<Map<String, Object>> collectData = new ArrayList<Map<String,Object>>();
		List<VideoBean> list = AppConfig.sqlCache.cacheDao.getVideoCacheData();
		if(list != null){
			for(int i=0;i<list.size();i++){
				Map<String, Object> map = new HashMap<String, Object>();
				VideoBean vdBean = list.get(i);
				map.put("ischeck", false);
				// tag is the row's position in this list, starting at 0.
				map.put("tag", i);
				map.put("vid", vdBean.getVid());
				map.put("textId", vdBean.getTextid());
				map.put("class1", vdBean.getClass1());
				map.put("introduce", vdBean.getIntroduce());
				map.put("title", vdBean.getSubject());
				map.put("user", vdBean.getUser_id());
				map.put("num", vdBean.getTimes());
				String imgUrl = vdBean.getImg();
				// fileName and eTag are both the decimal hashCode of the image URL. The hash can
				// be negative, so either may begin with a minus sign.
				String eTag = "" + imgUrl.hashCode();
				map.put("fileName", eTag);
				map.put("eTag", eTag);
				map.put("imgUrl", imgUrl);
				map.put("play_time", vdBean.getInsert_time());
				collectData.add(map);
			}
			
		}
		return collectData;

	}
	
	/**
	 * 删除数据
	 * @param mHandler
	 * @param pos
	 */
	public void deleteData(final Handler mHandler,final int pos){
		
		// pos is read when the task runs and indexes the collectData list current at that moment.
		// This mHandler is the parameter, not the field, and it receives 8192 after the reload.
		imageAsyncTask = new ImageAsyncTask(mContext);
		imageAsyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer[] params) throws Exception {
				
				String vid = VideoOf56Activity.collectData.get(pos).get("vid").toString();
				AppConfig.sqlCache.cacheDao.deleteVideoCache(vid);
				
				VideoOf56Activity.collectData= getCollectData();
				mHandler.sendEmptyMessage(8192);
				
				return 0;
			}
		});
		imageAsyncTask.execute(null);
	}
}
