package com.lorsavan.android.utils.image;

/***
 * 判断异步线程是否应该中断的逻辑控制接口
 */
public interface CancelDownloadImageChecker {
    /***
     * 判断异步线程是否应该中断
     * @return true:中断<br>false:继续
     */
    public boolean check();
}
