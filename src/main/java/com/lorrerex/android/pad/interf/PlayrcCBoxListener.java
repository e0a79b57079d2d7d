package com.lorrerex.android.pad.interf;

public interface PlayrcCBoxListener {
	/**
	 * Carries an id, a message code and an object.
	 */
	void sendCBoxMsg(int id,int msg,Object obj);
}
