/*
 * Ignores every download progress message; a do-nothing VideoDownListener.
 */
package com.lorrerex.android.pad.interf;

public class DefaultVideoDownListener implements VideoDownListener {

	@Override
	public void sendMsg(int vid, long downLength, int msg,
			Object fileSize) {
		
	}
}
