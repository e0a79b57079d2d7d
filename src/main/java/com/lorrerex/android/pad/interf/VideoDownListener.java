package com.lorrerex.android.pad.interf;

public interface VideoDownListener {
	/**
	 * Carries the video id, the bytes loaded so far, one of VideoDownService's codes and the total
	 * size.
	 */
	void sendMsg(int vid, long downLength, int msg, Object fileSize);
}
