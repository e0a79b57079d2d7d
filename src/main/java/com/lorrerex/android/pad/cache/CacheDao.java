package com.lorrerex.android.pad.cache;

import com.lorrerex.android.pad.bean.VideoBean;

import java.util.List;

/**
 * Storage contract for image cache records, search keywords, play records, locally cached videos
 * and downloads.
 */
public interface CacheDao {
    
    
    public boolean isOpen();
    
    /**
     * Looks up a single cache record by its key.
     */
    public Cache fetchCache(String key);
    
    /**
     * 插入缓存数据
     * @param cache
     * @return
     */
    public long insertCache(Cache cache);
    
    public int updateCache(Cache cache);
    
    public int deleteCache(String key);
    
    public void clearAll();

    /**
     * 重新设置缓存时间
     * @param key
     */
	public void resetCacheTime(String key);

	/**
	 * 根据缓存时间删除缓存
	 */
	public boolean deleteCacheByMinTime(long minTime);

	/**
	 * open() and close() bracket use of the store, and isOpen() reports which state it is in.
	 */
	public void open();

	public void close();

	/**
	 * Returns the total count as a long.
	 */
	public long getSqlTotalCount();
    
    //添加搜索关键字
    public void insertSearchHistoryKeyword(String word);

    public int deleteAllRecord();
    
    /**
     * limit caps the number of keywords returned.
     */
    public List<String> getSearchHistoryKeywords(int limit);
	
	/**  
	* 功能： 添加播放记录  
	* 参数：videoUrl：视频播放地址 ,title: 视频标题
	* 返回：行id
	*/
    public long insertPlayRecordData(String videoUrl,String title);
    
    
    /**  
    * 功能：根据视频地址更新播放记录
    * 参数：videoUrl：视频播放地址
    * 返回：long
    */
    public long updatePlayRecord(String videoUrl);
    
    /**  
     * 功能：根据视频地址更新播放记录
     * 参数：videoUrl：视频播放地址   title:标题
     * 返回：long
     */
     public long updatePlayRecord(String videoUrl,String title);
       
    /**  
     * 功能：删除播放记录
     * 参数：videoUrl：视频播放地址
     * 返回：int
     */
     public int deletePlayRecord(String videoUrl);
     
     /**  
      * 功能：根据视频地址获得视频播放记录
      * 参数：videoUrl：视频播放地址
      * 返回：VideoBean videoBean
      */
     public VideoBean fetchPlayRecord(String videoUrl);
     
     /**  
      * 功能：获得视频播放记录
      * 参数：
      * 返回：List<VideoBean>
      */
      public List<VideoBean> getPlayRecordData();
      
    
    /**  
     * 功能：添加视频下载到本地缓存列表
     * 参数：videoUrl：视频播放地址 ,title: 视频标题,lunBoImgUrl: 轮播图片地址
     * 返回：行id
     */
     public long insertVideoCacheData(String videoUrl,String title,String lunBoImgUrl);
     
     /**  
      * 功能：根据视频地址更新视频是否下载到本地
      * 参数：videoUrl：视频播放地址
      * 返回：long
      */
      public long updateVideoCache(String videoUrl);
        
     /**  
      * 功能：删除 视频下载到本地
      * 参数：videoUrl：视频播放地址
      * 返回：int
      */
      public int deleteVideoCache(String videoUrl);
      
      /**  
       * 功能：根据视频地址获得 视频下载到本地 视频
       * 参数：videoUrl：视频播放地址
       * 返回：VideoBean videoBean
       */
      public VideoBean fetchVideoCache(String videoUrl);
      
      /**  
       * 功能：获得视频下载到本地 视频 记录
       * 参数：
       * 返回：List<VideoBean>
       */
       public List<VideoBean> getVideoCacheData();
       
  	
  	/**  
  	* 功能：添加视频下载数据  
  	* 参数：item：对象
  	* 返回：行id
  	*/
    public long insertVideoDownData(VideoBean item);
    
    
    /**  
    * 功能：根据视频地址更新视频下载信息
    * 参数：item：视频对象
    * 返回：long
    */
    public long updateVideoDown(VideoBean item);
    
    /**  
     * 功能：更新播放记录地址
     * 参数：videoUrl：视频播放地址  playId:本地数据id
     * 返回：long
     */
     public long updateVideoDown(String videoUrl,String playId);
     
    
    /**  
     * 功能：删除视频下载信息
     * 参数：videoBean ：视频对象
     * 返回：int
     */
     public int deleteVideoDown(VideoBean videoBean);
     
     /**  
      * 功能：获得视频
      * 参数：videoUrl：视频播放地址
      * 返回：VideoBean
      */
      public VideoBean fetchVideoDown(String videoUrl);
     
     /**  
      * 功能：获得视频列表
      * 参数：
      * 返回：List<VideoBean>
      */
      public List<VideoBean> getVideoDownData();
}
