/*
 * Opens the web share pages of QQ space, Sina Weibo and Renren in a given WebView by putting the
 * link into a fixed share URL with empty title and picture fields. The link is inserted as-is, so
 * callers must pass it already URL-encoded.
 */
package com.lorrerex.android.pad.client;

import android.webkit.WebView;

public class ShareAdvertisement {

	public static void ShareToQQ(WebView view, String mShareUrl) {
		String mQQShareUrl = "http://sns.qzone.qq.com/cgi-bin/qzshare/cgi_qzshare_onekey?url="+ mShareUrl +"&title=&summary=&pics=";
		view.loadUrl(mQQShareUrl);
	}

	public static void ShareToSina(WebView view, String mShareUrl) {
		String mSinaShareUrl = "http://service.t.sina.com.cn/share/share.php?url="+ mShareUrl +
				"&appkey=YOUR_SINA_APP_KEY&title=&pic=&ralateUid=YOUR_SINA_UID";
		view.loadUrl(mSinaShareUrl);
	}

	public static void ShareToRenren(WebView view, String mShareUrl) {
		// Renren gets the same link twice, as both the resource and the source URL.
		String mRenRenShareUrl = "http://widget.renren.com/dialog/share?resourceUrl="+ mShareUrl +
				"&srcUrl="+mShareUrl+"&title=&pic=&description=";
		view.loadUrl(mRenRenShareUrl);
	}
	
	
	
}
