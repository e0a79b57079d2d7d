/*
 * Mutable pair of episode numbers for one range button. Both stay 0 until set, and 0 lies outside
 * the 1-based range.
 */
package com.lorrerex.android.pad.bean;

/**
 * 选集按钮的起止集数（从1开始）
 */
public class NumRbTag {
	private int start;
	private int stop;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getStop() {
		return stop;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}
}
