package com.lorrerex.android.pad.interf;

public interface PlayerHandlerMsgListener {
	/**
	 * Carries two integer arguments, a message code and an object.
	 */
	void sendMessage(int arg1,int arg2,int what, Object obj);
}
