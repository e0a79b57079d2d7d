/*
 * Result of background network work: a status code, negative for the errors named by the constants
 * and zero or more for success, plus an untyped payload.
 */
package com.lorsavan.android.utils.network;

import java.io.Serializable;

/**
 * 异步线程执行网络中数据
 */
public class AsyncTaskData implements Serializable {

    public static final int CODE_NETWORK_ERROR = -2;
    public static final int CODE_UNKNOW_ERROR = -1;

    /**
     * 请求结果返回码:
     * <pre>
     * >=0:正常
     * -1:未知异常
     * -2:网络异常
     * </pre>
     */
    public int code;
    public Object data;
}
