package com.lorrerex.android.pad.interf;

public interface PlayrcCBoxListener {
	/**
	 * Carries an id, one integer argument and an object message.
	 */
	void sendCBoxMsg(int id,int arg,Object msg);
}
