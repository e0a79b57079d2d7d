/*
 * Wraps NetworkUtil for GET and POST requests: the shorter overloads fill in defaults and call
 * down to the full forms, which pass straight through. The defaults are 10000 for both the connect
 * and socket timeouts, decompression off and cookies null. IOException is never caught here, so it
 * always reaches the caller.
 */
package com.lorrerex.android.pad.util;

import android.content.Context;

import com.lorsavan.android.utils.network.NetworkUtil;
import com.lorsavan.android.utils.network.ResultData;

import java.io.IOException;
import java.util.Map;

public class NetworkUtilOf56 {
    private final static int CONNECT_TIME_OUT = 10000;

    private final static int SOCKET_TIME_OUT = 10000;
	
	public static String doGet(Context context,String url) throws IOException {
		return doGet(context, url,false) ;
	}
	
	public static String doGet(Context context,String url,boolean decompresseData) throws IOException {
		return doGet(context, url, CONNECT_TIME_OUT, SOCKET_TIME_OUT, decompresseData) ;
	}
		
	/**
	 * Returns only the response body. Callers that need the status code must use doGetCode
	 * instead.
	 */
	public static String doGet(Context context,String url,int connTimeout,int socketTimeout,boolean decompresseData) throws IOException {
		ResultData resultData = doGetCode(context, url, connTimeout, socketTimeout, decompresseData);
		return resultData.data;
	}

	public static ResultData doGetCode(Context context,String url, int connTimeout, int socketTimeout, boolean decompresseData) throws IOException {
		return doGetCode(context, url, connTimeout, socketTimeout, decompresseData, null);
	}
	
	/**
	 * 
	 * @param context
	 * @param url
	 * @param connTimeout
	 * @param socketTimeout
	 * @param decompresseData
	 * @param cookies 多个cookie 遵循url之间的分割格式，中间用分号加空格，例如key=Cookies: s1=v1; s2=v2
	 * @return
	 * @throws IOException
	 */
    public static ResultData doGetCode(Context context,String url,int connTimeout,int socketTimeout,boolean decompresseData,String cookies) throws IOException {
    	return NetworkUtil.doGetCode(context, url, connTimeout, socketTimeout, decompresseData, cookies);
    }
    
    /**
     * Delegates to the full form with cookies set to null.
     */
    public static ResultData doPostCode(Context context,String url,Map<String, String> paramas,int connTimeout, int socketTimeout, boolean decompresseData) throws IOException {
		return doPostCode(context, url, paramas, connTimeout, socketTimeout, decompresseData, null);
	}
    
    public static ResultData doPostCode(Context context,String url,Map<String, String> paramas,int connTimeout, int socketTimeout, boolean decompresseData,String cookies) throws IOException {
    	return NetworkUtil.doPostCode(context, url, paramas, connTimeout, socketTimeout, decompresseData, cookies);
    }
}
