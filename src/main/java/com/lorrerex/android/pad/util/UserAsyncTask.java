/*
 * Forwards the UserTask lifecycle to an optional Handler using empty messages only, so the
 * receiver tells phases apart by the what code alone.
 */
package com.lorrerex.android.pad.util;

import android.content.Context;
import android.os.Handler;

/**
 * 通过 Handler 发送消息 1、2、3 分别通知任务开始、出错和结束
 * 
 */
public class UserAsyncTask extends UserTask<Integer, Void, Integer> {
	public Handler mHandler = null;
	
    public UserAsyncTask(Context context) {
        super(context);
    }
    
    public UserAsyncTask(Context context,Handler handler) {
        super(context);
        mHandler = handler;
    }

    @Override
    protected void onTaskPrepare() {
    	// Sent before the base preparation runs, so the handler learns of the start first. A null
    	// handler skips all three notifications.
    	if (mHandler != null) mHandler.sendEmptyMessage(1);
        super.onTaskPrepare();
    }
    
    @Override
	protected void onErrorHandle(Context context, Exception error) {
		if (mHandler != null) mHandler.sendEmptyMessage(2);
	}

    @Override
    protected void onTaskFinished(Context context, Integer result) {
    	if (mHandler != null) mHandler.sendEmptyMessage(3);
    }
}
