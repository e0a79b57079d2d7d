/*
 * Static fetchers that load a JSON response from a URL and map it to the app's bean types. Most go
 * through TextCacheLoader.loadData and a few through HttpDataUtil.getData. They then read a
 * top-level field, treat an empty, "null" or "0" value as no result, and hand the text to
 * JsonUtil.parseJson2Object. Each fetcher catches any exception and prints its stack trace; most
 * then return null, so callers must check for null, while activeClient returns nothing and only
 * sends a request.
 */
package com.lorrerex.android.pad.service;

import android.content.Context;

import com.lorsavan.android.utils.system.DebugLog;
import com.lorrerex.android.pad.bean.ChannelBean;
import com.lorrerex.android.pad.bean.ChannelDataBean;
import com.lorrerex.android.pad.bean.ChannelVdBean;
import com.lorrerex.android.pad.bean.HomeGalleryBean;
import com.lorrerex.android.pad.bean.SimpleVVideoBean;
import com.lorrerex.android.pad.bean.VarietyBean;
import com.lorrerex.android.pad.bean.VideoBean;
import com.lorrerex.android.pad.cache.TextCacheLoader;
import com.lorrerex.android.pad.util.CommonUtil;
import com.lorrerex.android.pad.util.HttpDataUtil;
import com.lorrerex.android.pad.util.JsonUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeService {
	
	/**
	 * 获取首页广告数据接口
	 * @param url
	 * @param context
	 * @return
	 */
	public static ArrayList<HomeGalleryBean> getFousData(String url,Context context){
		// A missing data key makes getString throw, which lands in the catch and yields null, the
		// same as a blank data value.
		try {
			TextCacheLoader loader = new TextCacheLoader(url,context);
			String data = loader.loadData();
			DebugLog.i("getFousData=>", data);
			if(data!=null){
				JSONObject jsonObject = new JSONObject(data);
				String da = jsonObject.getString("data");
				if(da!=null&&!"".equals(da)&&!"null".equals(da)&&!"0".equals(da)){
					ArrayList<HomeGalleryBean> videos = new ArrayList<HomeGalleryBean>();
					// The data value is taken as text and parsed again as an array, and each
					// element is mapped to a HomeGalleryBean.
					JSONArray jsonArray = new JSONArray(da);
					for (int i = 0; i < jsonArray.length(); i++) {
						HomeGalleryBean video = new HomeGalleryBean();
						video = (HomeGalleryBean)JsonUtil.parseJson2Object(jsonArray.getString(i), HomeGalleryBean.class);
						videos.add(video);
					}
					// An empty array returns null rather than an empty list, so callers see it the
					// same as a failure.
					if(videos.size()>0){
						return videos;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取频道列表接口
	 * @param url
	 * @param context
	 * @return
	 */
	public static ArrayList<ChannelBean> getChannelData(String url,Context context){
		try {
			TextCacheLoader loader = new TextCacheLoader(url,context);
			String data = loader.loadData();
			DebugLog.i("getChannelData=>", data);
			if(data!=null){
				JSONObject jsonObject = new JSONObject(data);
				String da = jsonObject.getString("data");
				if(da!=null&&!"".equals(da)&&!"null".equals(da)&&!"0".equals(da)){
					ArrayList<ChannelBean> channelBeans = new ArrayList<ChannelBean>();
					JSONArray array = new JSONArray(da);
					for (int i = 0; i < array.length(); i++) {
						ChannelBean channelBean = new ChannelBean();
						channelBean = (ChannelBean)JsonUtil.parseJson2Object(array.getString(i), ChannelBean.class);
						channelBeans.add(channelBean);
					}
					// As in getFousData, an array of zero channels ends in null.
					if(channelBeans.size()>0){
						return channelBeans;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 激活接口
	 * @param context
	 */
	public static void activeClient(Context context){
		String url = "http://m.56.com/api/api.app.php?";
		try {
			// The parameters are signed by CommonUtil.getSignedJsonString, URL-encoded and sent as
			// the single json query parameter.
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("type", "active_client");
			hashMap.put("app_type", "apad");
			String nameValuePairs = CommonUtil.getSignedJsonString(hashMap);
			nameValuePairs = URLEncoder.encode(nameValuePairs);
			url = url + "json=" + nameValuePairs;
			TextCacheLoader loader = new TextCacheLoader(url,context);
			// The response is read only so that the request is sent; its content is discarded.
			loader.loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取综艺首页数据接口
	 * @param url
	 * @param context
	 * @return
	 */
	public static VarietyBean getVarietyData(String url,Context context){
		try {
			TextCacheLoader loader = new TextCacheLoader(url,context);
			String data = loader.loadData();
			DebugLog.i("getVarietyData=>", data);
			if(data!=null){
				JSONObject jsonObject = new JSONObject(data);
				String da = jsonObject.getString("data");
				if(da!=null&&!"".equals(da)&&!"null".equals(da)&&!"0".equals(da)){
					VarietyBean varietyBean = new VarietyBean();
					// Here data holds one object, not an array. num and error come from the top
					// level, and if either key is absent getString throws and the method returns
					// null even though the bean was parsed.
					varietyBean = (VarietyBean)JsonUtil.parseJson2Object(da, VarietyBean.class);
					varietyBean.setNum(jsonObject.getString("num"));
					varietyBean.setError(jsonObject.getString("error"));
					return varietyBean;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}	
	
	/**
	 * 获取推荐的视频列表接口
	 * @param url
	 * @param context
	 * @return
	 */
	public static ArrayList<ChannelVdBean> getRecommendData(String url,Context context){
		try {
			TextCacheLoader loader = new TextCacheLoader(url,context);
			String data = loader.loadData();
			DebugLog.i("getRecommendData=>", data);
			if(data!=null){
				JSONObject jsonObject = new JSONObject(data);
				String da = jsonObject.getString("data");
				if(da!=null&&!"".equals(da)&&!"null".equals(da)&&!"0".equals(da)){
					ArrayList<ChannelVdBean> channelVdBeans = new ArrayList<ChannelVdBean>();
					JSONArray array = new JSONArray(da);
					for (int i = 0; i < array.length(); i++) {
						ChannelVdBean channelVdBean = new ChannelVdBean();
						channelVdBean = (ChannelVdBean)JsonUtil.parseJson2Object(array.getString(i), ChannelVdBean.class);
						channelVdBeans.add(channelVdBean);
					}
					if(channelVdBeans.size()>0){
						return channelVdBeans;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取推荐的视频列表接口
	 * @param url
	 * @param context
	 * @return
	 */
	public static ArrayList<ChannelVdBean> getRecommendDataNotWithClientInfo(String url,Context context){
		// Same fetch and parse steps as getRecommendData, logged under the same tag.
		try {
			TextCacheLoader loader = new TextCacheLoader(url,context);
			String data = loader.loadData();
			DebugLog.i("getRecommendData=>", data);
			if(data!=null){
				JSONObject jsonObject = new JSONObject(data);
				String da = jsonObject.getString("data");
				if(da!=null&&!"".equals(da)&&!"null".equals(da)&&!"0".equals(da)){
					ArrayList<ChannelVdBean> channelVdBeans = new ArrayList<ChannelVdBean>();
					JSONArray array = new JSONArray(da);
					for (int i = 0; i < array.length(); i++) {
						ChannelVdBean channelVdBean = new ChannelVdBean();
						channelVdBean = (ChannelVdBean)JsonUtil.parseJson2Object(array.getString(i), ChannelVdBean.class);
						channelVdBeans.add(channelVdBean);
					}
					if(channelVdBeans.size()>0){
						return channelVdBeans;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据频道ID获取频道的视频列表
	 * @param url
	 * @param isFirst
	 * @param context
	 * @return
	 */
	public static ChannelDataBean getChannelVdData(String url,boolean isFirst,Context context){
		String data = null;
		DebugLog.i("url=>", url);
		try {
			// isFirst picks TextCacheLoader, and otherwise HttpDataUtil.getData is used; both feed
			// the same parse.
			if(isFirst){
				TextCacheLoader loader = new TextCacheLoader(url,context);
				data = loader.loadData();
			}else{
				data = HttpDataUtil.getData(context, url);
			}
			// String.valueOf lets the log show "null" when nothing came back.
			DebugLog.i("getChannelVdData=>", String.valueOf(data));
			if(data!=null){
				JSONObject jsonObject = new JSONObject(data);
				String da = jsonObject.getString("data");
				if(da!=null&&!"".equals(da)&&!"null".equals(da)&&!"0".equals(da)){
					// The data field is only checked here; the whole response, not just that
					// field, is mapped to ChannelDataBean.
					ChannelDataBean channelDataBean = (ChannelDataBean)JsonUtil.parseJson2Object(data, ChannelDataBean.class);
					return channelDataBean;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取专辑视频列表接口
	 * @param mContext
	 * @param url
	 * @return
	 */
	public static ChannelVdBean getMVideoData(Context mContext,String url){
		try {
			DebugLog.i("url=>", url);
			// The data field is parsed as a single ChannelVdBean object, not a list.
			String data = HttpDataUtil.getData(mContext, url);
			DebugLog.i("response=>", data);
			if(data!=null){
				JSONObject jsonObject = new JSONObject(data);
				String da = jsonObject.getString("data");
				if(da!=null&&!"".equals(da)&&!"null".equals(da)&&!"0".equals(da)){
					ChannelVdBean mVideoBean = new ChannelVdBean();
					mVideoBean = (ChannelVdBean)JsonUtil.parseJson2Object(da, ChannelVdBean.class);
					return mVideoBean;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取视频详情接口
	 * @param mContext
	 * @param url
	 * @return
	 */
	public static VideoBean getVideoData(Context mContext,String url){
		try {
			DebugLog.i("url=>", url);
			String data = HttpDataUtil.getData(mContext, url);
			DebugLog.i("response=>", data);
			if(data!=null){
				JSONObject jsonObject = new JSONObject(data);
				String status = jsonObject.getString("status");
				String da = jsonObject.getString("info");
				// Success needs status to be exactly "1", and the payload is read from info rather
				// than data. A missing status, info or msg key ends in null through the catch.
				if(status!=null&&"1".equals(status)&&!"".equals(da)&&!"null".equals(da)&&!"0".equals(da)){
					VideoBean video = new VideoBean();
					video = (VideoBean)JsonUtil.parseJson2Object(da, VideoBean.class);
					video.setStatus(jsonObject.getString("status"));
					video.setMsg(jsonObject.getString("msg"));
					return video;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取相关视频列表接口
	 * @param context
	 * @param url
	 * @return
	 */
	public static List<SimpleVVideoBean> getSameVideoForFull(Context context,String url){
		List<SimpleVVideoBean> vvBeans = null;
		// Only spaces are replaced, so "a b" becomes "a%20b" and other characters pass through
		// unchanged.
		url = url.replaceAll(" ", "%20");//转化所有的空格
		DebugLog.i("url=>", url);
		try {
			String reponse = HttpDataUtil.getData(context, url);
			DebugLog.i("surfaceView", "response = "+reponse);
			if(reponse != null){
				JSONObject jsonObject = new JSONObject(reponse);
				Iterator<?> allKey = jsonObject.keys();
				// The list is created before the loop. A null response returns null, while an
				// exception on a later key returns the beans added so far.
				vvBeans = new ArrayList<SimpleVVideoBean>();
				while(allKey.hasNext()){
					String key = (String)allKey.next();
					// Each top-level key except search is read as an object with title and flvId;
					// a value that is not such an object throws and stops the loop.
					if(!key.equals("search")){
						JSONObject temp_jsonObject = jsonObject.getJSONObject(key);
						SimpleVVideoBean vvBean = new SimpleVVideoBean();
						// Titles pass through CommonUtil.stringFilter before being stored.
						vvBean.setTitle(CommonUtil.stringFilter(temp_jsonObject.getString("title")));
						vvBean.setFlvid(temp_jsonObject.getString("flvId"));
						vvBeans.add(vvBean);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return vvBeans;
	}
}
