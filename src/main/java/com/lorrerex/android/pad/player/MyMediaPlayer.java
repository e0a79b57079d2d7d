/*
 * Wraps one android.media.MediaPlayer, registers itself for all six of its event callbacks, and
 * passes each event to the matching AbsMediaPlayer listener with this wrapper as the source.
 * Playback calls go straight through. start begins a self-rescheduling progress tick on the main
 * thread, and stop, reset, release, completion and error cancel it. getInstance and release share
 * the class lock, so a released instance is replaced rather than reused.
 */
package com.lorrerex.android.pad.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

/**
 * 播放器: plays through android.media.MediaPlayer on the given SurfaceHolder and passes its events
 * to the AbsMediaPlayer listeners, with a progress update about once a second while playing.
 * One instance at a time; after release() the next getInstance() makes a new one.
 */
public class MyMediaPlayer extends AbsMediaPlayer implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {

	private static final int PROGRESS_INTERVAL = 1000;

	private static MyMediaPlayer sInstance;

	/**
	 * Created with the wrapper; once released it can't play again, which is why release clears the
	 * singleton.
	 */
	private final MediaPlayer mMediaPlayer = new MediaPlayer();

	/**
	 * Bound to the main looper, so progress callbacks run on the main thread whatever thread
	 * called start.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mProgressRunnable = new Runnable() {
		@Override
		public void run() {
			// The tick reschedules itself only while playing. After a pause, completion or error
			// the chain ends on its next run, and only start() begins it again.
			if (mMediaPlayer.isPlaying()) {
				if (mOnProgressUpdateListener != null) {
					mOnProgressUpdateListener.onProgressUpdate(MyMediaPlayer.this,
							getCurrentPosition(), getDuration());
				}
				mHandler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	public static synchronized MyMediaPlayer getInstance() {
		if (sInstance == null) {
			sInstance = new MyMediaPlayer();
		}
		return sInstance;
	}

	/**
	 * Private, so getInstance is the only way in.
	 */
	private MyMediaPlayer() {
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnInfoListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
	}

	public void setAudioStreamType(int streamType) {
		mMediaPlayer.setAudioStreamType(streamType);
	}

	public void setDisplay(SurfaceHolder holder) {
		mMediaPlayer.setDisplay(holder);
	}

	/** A source that can't be opened is reported to the OnErrorListener. */
	public void setDataSource(String path) {
		try {
			mMediaPlayer.setDataSource(path);
		} catch (Exception e) {
			// Any failure becomes one onError call with MEDIA_ERROR_UNKNOWN and extra
			// MEDIA_ERROR_IO, so callers see no exception.
			onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		}
	}

	public void prepareAsync() {
		try {
			// Preparation finishes later through onPrepared.
			mMediaPlayer.prepareAsync();
		} catch (IllegalStateException e) {
			// no source was set; setDataSource has reported it
		}
	}

	public void start() {
		mMediaPlayer.start();
		// Removing before posting keeps a single tick chain when start is called again during
		// playback; otherwise each call would add another chain firing every second. The first
		// tick runs on the next main-loop turn.
		mHandler.removeCallbacks(mProgressRunnable);
		mHandler.post(mProgressRunnable);
	}

	public void pause() {
		// Pausing leaves the tick to stop itself on its next run.
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	public void stop() {
		mHandler.removeCallbacks(mProgressRunnable);
		mMediaPlayer.stop();
	}

	public void reset() {
		mHandler.removeCallbacks(mProgressRunnable);
		mMediaPlayer.reset();
	}

	public void release() {
		mHandler.removeCallbacks(mProgressRunnable);
		mMediaPlayer.release();
		// This is the same lock that getInstance holds. The identity check stops a late release of
		// an old instance from clearing a newer one.
		synchronized (MyMediaPlayer.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}

	public void seekTo(int msec) {
		mMediaPlayer.seekTo(msec);
	}

	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		return mMediaPlayer.getCurrentPosition();
	}

	public int getDuration() {
		return mMediaPlayer.getDuration();
	}

	public int getVideoWidth() {
		return mMediaPlayer.getVideoWidth();
	}

	public int getVideoHeight() {
		return mMediaPlayer.getVideoHeight();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (mOnBufferingUpdateListener != null) {
			mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Ticks are cancelled before the listener runs, so no progress update follows completion.
		mHandler.removeCallbacks(mProgressRunnable);
		if (mOnCompletionListener != null) {
			mOnCompletionListener.onCompletion(this);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mHandler.removeCallbacks(mProgressRunnable);
		// Without a listener this returns false, and MediaPlayer then reports completion through
		// onCompletion.
		return mOnErrorListener != null && mOnErrorListener.onError(this, what, extra);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return mOnInfoListener != null && mOnInfoListener.onInfo(this, what, extra);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared(this);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (mOnVideoSizeChangedListener != null) {
			mOnVideoSizeChangedListener.onVideoSizeChangedListener(this, width, height);
		}
	}
}
