/*
 * Callback with two actions, one to open network settings and one to cancel the dialog.
 */
package com.lorsavan.android.utils.network;

public interface NetworkCallBack {  
      
    /**
     * 进入网络设置
     */
    public void goSetting();  
      
    /**
     * 取消对话框
     */
    public void goCancel();  
}
