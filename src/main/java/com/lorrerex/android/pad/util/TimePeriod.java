/*
 * Splits the gap between two millisecond timestamps into days, hours, minutes and seconds. Static
 * helpers pad a time string, test range membership and check a fixed daily local-time window.
 */
package com.lorrerex.android.pad.util;

import java.util.TimeZone;

public class TimePeriod { 
	long timeLong = 0;//毫秒
	long day = 0;
	long hour = 0;
	long min = 0; 
	long second = 0;//秒
	long dateday = 0;
	long start,end;
	public void initTimePeoriod(Long startTime,Long endTime){
		timeLong = endTime - startTime;
		// Counts UTC day boundaries crossed, unlike day. A start at 23:00 and an end at 01:00 the
		// next day give dateday 1 but day 0.
		dateday = endTime/(1000*86400) - startTime/(1000*86400);
		day = timeLong/(1000*86400);
		// Each unit subtracts the larger units already taken. For example, 90,061,000 ms gives day
		// 1, hour 1, min 1 and second 1.
		hour = timeLong/(1000*3600) - day*24;
		min = timeLong/(1000*60) - day*24*60 - hour*60;
		second = timeLong/(1000) - day*24*60*60 - hour*60*60 - min*60;
		start = startTime;
		end = endTime;
	}
	/**
	 * 格式化时间成13位，不足时末尾补0
	 * 
	 * @param time
	 * @return 补0后时间
	 */
	public static String formatTime(String time){
		int timeLen = time.length();
		// Strings already 13 characters or longer are returned unchanged. For example, "12345"
		// becomes "1234500000000".
		for(int i=timeLen;i<13;i++){
			time += "0";
		}
		return time;
	}
	
	/**
	 * 判断时间是否在某时间段
	 * 
	 * @param begin 时间段开始时间
	 * @param end 时间段结束时间
	 * @return bool
	 */
	public static boolean isBetweenTime(long now, long begin, long end) {
		if (now >= begin && now <= end) {
			return true;
		}
		return false;
	}
	
    public static boolean isInteractiveShowTime(long millis) {
        Long timeLong = 0l;// 低毫秒
        long day = 0l;
        long hour = 0l;
        long min = 0l;
        long second = 0l;// 秒
        // Adds the default zone's offset at that instant, so the window follows the device's local
        // time, including daylight saving.
        millis += TimeZone.getDefault().getOffset(millis);// 本地时间
        // 先把毫秒，减掉整天，变为（00：00：00到23：59：59范围内）
        day = millis / (1000l * 86400l);// 时间(从1970年1月1日0点到现在的)占整数的天
        timeLong = millis - day * 1000l * 86400l;// 用总毫秒，去减整天的毫秒数，balance从00：00：00到23：59：59,毫秒范围
        hour = timeLong / (1000l * 3600l);// 位于某个小时数
        min = timeLong / (1000l * 60l) - hour * 60l;// 位于某分钟数
        second = timeLong / 1000l - hour * 60l * 60l - min * 60l;// position in sec
        // Accepts minutes 0 through 10 of hour 19, which is 19:00:00.000 up to 19:10:59.999 local
        // time.
        if (hour == 19l && (min >= 0l && min <= 10l)) {// 19:00:00到19:10:00
            return true;
        }
        return false;
    }

}
