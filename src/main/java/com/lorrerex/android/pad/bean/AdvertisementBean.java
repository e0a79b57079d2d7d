/*
 * Builds one ad bean per "ad" tag from a parsed XML response. The root's time, ipb and area
 * attributes, the app version and the device value are shared by all ads in the response. An ad is
 * kept only when its flash text has at least two hyphen-separated parts and its link is non-empty.
 */
package com.lorrerex.android.pad.bean;

import android.content.Context;

import com.lorrerex.android.pad.util.ClientInfo;
import com.lorrerex.android.pad.util.TimePeriod;
import com.lorrerex.android.pad.util.XmlDom;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class AdvertisementBean {
	public String aid;
	public String v;
	public String vid;
	public String vf;
	public int type;
	public String player_key = "pad";
	public String adVideoUrl;
	public String explodeAdvUrl;
	public Long startTime;
	public Long endTime;
	public Long total_times;
	public Long server_time;
	public String ipb;
	public String addr;
	public String link; // 链接地址
	public boolean isInteractive = false;// 链接中含有"interact"时为互动广告

	public static ArrayList<AdvertisementBean> parseAdvertisement(
			Context context, XmlDom xmlParser, String videoId) {

		ArrayList<AdvertisementBean> adverList = new ArrayList<AdvertisementBean>();
		Element element = xmlParser.getElement();
		if (element != null) {
			String time = element.getAttribute("time");
			// The time string is right-padded with zeros to 13 characters, for example "123"
			// becomes "1230000000000".
			for (int len = time.length(); len < 13; len++) {
				time += "0";
			}
			String ipb = element.getAttribute("ipb");
			String area = element.getAttribute("area");
			String version = ClientInfo.getAppVersion(context);
			// The current millisecond count is followed by the MAC text. It is computed once, so
			// every ad in this response gets the same vf.
			String mac = System.currentTimeMillis()
					+ ClientInfo.getMAC(context);
			List<XmlDom> entries = xmlParser.tags("ad");
			for (XmlDom entry : entries) {
				AdvertisementBean bean = new AdvertisementBean();
				String link = entry.text("link");
				String flash = entry.text("flash");
				String aid = entry.text("aid");
				String tempStartTime = entry.text("starttime");
				String tempEndTime = entry.text("endtime");
				String type = entry.text("type");
				bean.addr = URLEncoder.encode(area);
				bean.aid = aid;
				bean.ipb = URLEncoder.encode(ipb);
				// If type doesn't parse, the stack trace is printed and type keeps its default of
				// 0.
				try {
					bean.type = Integer.parseInt(type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A bad time value ends parsing and returns only the ads already collected.
				try {
					bean.total_times = Long.parseLong(time);
					bean.server_time = Long.parseLong(time);
					bean.startTime = Long.parseLong(TimePeriod
							.formatTime(tempStartTime));
					bean.endTime = Long.parseLong(TimePeriod
							.formatTime(tempEndTime));
				} catch (Exception e1) {
					e1.printStackTrace();
					return adverList;
				}

				bean.v = version;
				bean.vf = mac;
				bean.vid = videoId;
				// For flash "url1 - url2 ", the parts are "url1 " and " url2 ". The last character
				// is trimmed from the first, giving adVideoUrl "url1". The first and last are
				// trimmed from the second, giving explodeAdvUrl "url2".
				String[] temp = flash.split("(-)");
				if (temp.length >= 2) {
					bean.explodeAdvUrl = temp[1].substring(1,
							temp[1].length() - 1);
					bean.adVideoUrl = temp[0].substring(0, temp[0].length() - 1);
					if (!"".equals(link)) {
						bean.link = link;
						String[] link_temps = link.split("#");
						// An ad is interactive only if some '#'-separated segment equals
						// "interact" exactly.
						for (String link_temp : link_temps) {
							if ("interact".equals(link_temp)) {
								bean.isInteractive = true;
							}
						}
						adverList.add(bean);
					}
				}
			}
		}
		return adverList;
	}

}
