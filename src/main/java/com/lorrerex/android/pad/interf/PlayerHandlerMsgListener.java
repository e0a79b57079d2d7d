package com.lorrerex.android.pad.interf;

public interface PlayerHandlerMsgListener {
	/**
	 * Carries a message code, two integer arguments and an object.
	 */
	void sendMessage(int what,int arg1,int arg2, Object bIsReturn);
}
