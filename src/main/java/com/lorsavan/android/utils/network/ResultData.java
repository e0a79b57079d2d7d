/*
 * Plain holder for a request's status code, cookie string and body text.
 */
package com.lorsavan.android.utils.network;

import java.io.Serializable;

/**
 * request返回的数据包装类
 */
public class ResultData implements Serializable {
    public int statusCode;
    public String cookies;
    public String data;
}
