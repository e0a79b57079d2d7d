/*
 * Groups video title beans by calendar month and returns the months newest first. getData turns
 * each bean into a map with date, year, month, bean and title and passes it to checkAndAddMap,
 * which puts it in one of twelve month buckets and keeps only the latest year per month. It then
 * reorders the bucket array by each bucket's first date. The buckets and their array are instance
 * fields, so a second getData call on one instance adds to what earlier calls left.
 */
package com.lorrerex.android.pad.service;

import com.lorrerex.android.pad.bean.VideoTitleBean;
import com.lorrerex.android.pad.util.DateUtil;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataService{
	
	//1-12月份视频列表
	List<Map<String, Object>> list_1 = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> list_2 = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> list_3 = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> list_4 = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> list_5 = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> list_6 = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> list_7 = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> list_8 = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> list_9 = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> list_10 = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> list_11 = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> list_12 = new ArrayList<Map<String, Object>>();
	//每一个月一个list
	List<Map<String, Object>>[] lists = new List[]{
				list_1,list_2,list_3,list_4,list_5,list_6,
				list_7,list_8,list_9,list_10,list_11,list_12
		};
	
	/**
	 * 检查是否是当前年
	 * @param list
	 * @param map
	 */
	private void checkAndAddMap(List<Map<String, Object>> list,Map<String, Object> map){
		// A bucket holds one year only. A map from a later year than the first entry empties the
		// bucket and starts it over, a map from the same year is appended, and a map from an
		// earlier year is dropped. For example, a bucket of year Y entries given a Y+1 map ends up
		// holding just that map, while a Y-1 map leaves it unchanged.
		if(!list.isEmpty()){
			int year = (Integer)map.get("year");
			int year0 = (Integer)list.get(0).get("year");
			//如果新的年份比现有的大
			if(year > year0){
				//清空list
				list.clear();
				list.add(map);
			}else if(year == year0){
				list.add(map);
			}
		}else{
			list.add(map);
		}
	}
	
	
	/**
	 * 把数据按照日期做大到小排序
	 * @param videoTitleBeans
	 * @return
	 */
	public List<List<Map<String,Object>>> getData(List<VideoTitleBean> videoTitleBeans){
		List<List<Map<String,Object>>> list = new ArrayList<List<Map<String,Object>>>();
		if(videoTitleBeans != null){
			int size = videoTitleBeans.size();
			String sub_index = null;
			for(int i = 0 ; i < size ;i++){
				Map<String,Object> map = new HashMap<String,Object>();
				VideoTitleBean videoTitleBean = videoTitleBeans.get(i);
				String sub_index_tmp = videoTitleBean.getVideo().getSub_index();
				// Beans without a sub_index are skipped; if none has one, sub_index stays null and
				// an empty list is returned.
				if(sub_index_tmp != null){
					Date date = null;
					ParsePosition pos = new ParsePosition(0);
					// Text shorter than 8 characters is not parsed. The date comes from
					// insert_time, read as seconds and scaled to milliseconds, so "1000" gives
					// 1,000,000 ms. A non-numeric insert_time throws out of getData.
					if(sub_index_tmp.length() < 8){
						date = new Date(1000L*Integer.parseInt(videoTitleBean.getVideo().getInsert_time()));
					}else{
						// DateFormat.parse with a ParsePosition returns null instead of throwing
						// when the text does not match.
						date = DateUtil.vDateFormat.parse(sub_index_tmp, pos);
						// A sub_index that is not a date falls back to insert_time as well.
						if(date == null)
							date = new Date(1000L*Integer.parseInt(videoTitleBean.getVideo().getInsert_time()));
					}
					// The value is used only as a flag that at least one bean was bucketed.
					sub_index = DateUtil.vDateFormat.format(date);
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					int year = cal.get(Calendar.YEAR);
					// Calendar.MONTH is zero-based, so March gives 2 and the +1 routes it to
					// list_3.
					int month = cal.get(Calendar.MONTH)+1;
					map.put("date", date);
					map.put("year", year);
					map.put("month", month);
					map.put("vtBean", videoTitleBean);
					map.put("title", videoTitleBean.getTitle());
					switch(month){
					case 1 :checkAndAddMap(list_1, map);break;
					case 2 :checkAndAddMap(list_2, map);break;
					case 3 :checkAndAddMap(list_3, map);break;
					case 4 :checkAndAddMap(list_4, map);break;
					case 5 :checkAndAddMap(list_5, map);break;
					case 6 :checkAndAddMap(list_6, map);break;
					case 7 :checkAndAddMap(list_7, map);break;
					case 8 :checkAndAddMap(list_8, map);break;
					case 9 :checkAndAddMap(list_9, map);break;
					case 10 :checkAndAddMap(list_10, map);break;
					case 11 :checkAndAddMap(list_11, map);break;
					case 12 :checkAndAddMap(list_12, map);break;
					}
				}
			}
			
			if(sub_index != null){
				//把1-12个月份的视频按照日期排序
				for(int i = 0 ; i < lists.length ;i++){
					for(int j = 0 ; j < i; j++){
						// These locals shadow the month fields and refer to whatever buckets now
						// sit at i and j.
						List<Map<String, Object>> list_1 = lists[i];
						List<Map<String, Object>> list_2 = lists[j];
						if(!list_1.isEmpty() && !list_2.isEmpty()){
							Date date1 = (Date)list_1.get(0).get("date");
							Date date2 = (Date)list_2.get(0).get("date");
							if(date1 != null && date2 != null){
								if(date1.after(date2)){
									List<Map<String, Object>> tmp = list_2;
									lists[j] = lists[i];
									lists[i] = tmp;
								}
							}
						}
					}
				}
				//装入数据
				for(List<Map<String, Object>> listp : lists){
					if(!listp.isEmpty())
						list.add(listp);
				}
			}
		}
		return list;
	}
	
}
