package com.lorrerex.android.pad.util;

/**
 * 网络类型
 * 
 */
public enum NetType {
    WIFI,    // WiFi 网
    CELLULAR,// 移动网络
    NONE     // 网络中断
}
