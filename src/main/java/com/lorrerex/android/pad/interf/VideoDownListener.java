package com.lorrerex.android.pad.interf;

public interface VideoDownListener {
	/**
	 * The total size arrives as a long, the loaded size as an int.
	 */
	void sendMsg(int infoId, long fileSize, int loadFileSize, Object msg);
}
