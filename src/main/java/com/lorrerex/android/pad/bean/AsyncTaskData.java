/*
 * Result carrier for async work: a status code, with negative error constants, and an untyped
 * payload.
 */
package com.lorrerex.android.pad.bean;

import java.io.Serializable;

public class AsyncTaskData implements Serializable{
	/** 未知错误 */
	public static final int CODE_UNKNOW_ERROR = -1;
	/** 网络链接未连接 */
	public static final int CODE_NETWORK_ERROR = -2;
	
	public int code;
	public Object data;
}
