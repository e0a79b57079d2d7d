/*
 * Declares the player's callback interfaces and holds one listener of each kind, which a subclass
 * calls when the matching event happens.
 */
package com.lorrerex.android.pad.player;

/**
 * 播放器的抽象层: the listener interfaces the player screen implements, each callback handing
 * back the player that raised it, and the setters that register them.
 */
public abstract class AbsMediaPlayer {

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(AbsMediaPlayer mp, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(AbsMediaPlayer mp);
	}

	public interface OnErrorListener {
		/**
		 * Returning true means the error was handled. MyMediaPlayer passes this result back to
		 * MediaPlayer.
		 */
		boolean onError(AbsMediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		/**
		 * Returning true means the info was handled. MyMediaPlayer passes this result back to
		 * MediaPlayer.
		 */
		boolean onInfo(AbsMediaPlayer mp, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(AbsMediaPlayer mp);
	}

	/** Called about once a second while playing, with the position and the length in ms. */
	public interface OnProgressUpdateListener {
		void onProgressUpdate(AbsMediaPlayer mp, int currentPosition, int totalDuration);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChangedListener(AbsMediaPlayer mp, int width, int height);
	}

	/**
	 * Each listener is null until its setter runs, and a later call replaces the earlier listener.
	 * MyMediaPlayer checks for null before each call, so passing null turns that callback off
	 * there.
	 */
	protected OnBufferingUpdateListener mOnBufferingUpdateListener;
	protected OnCompletionListener mOnCompletionListener;
	protected OnErrorListener mOnErrorListener;
	protected OnInfoListener mOnInfoListener;
	protected OnPreparedListener mOnPreparedListener;
	protected OnProgressUpdateListener mOnProgressUpdateListener;
	protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
		mOnProgressUpdateListener = listener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}
}
