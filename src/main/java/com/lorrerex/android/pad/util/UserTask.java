package com.lorrerex.android.pad.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 后台任务：execute 时先在主线程调用 onTaskPrepare，再在一个新线程上运行注册的 TaskCallback，
 * 结束后在主线程调用 onTaskFinished（正常返回）或 onErrorHandle（抛出异常）。
 * 每次 execute 都用新线程，所以 callback 里可以调用 Looper.prepare()。
 */
public abstract class UserTask<Params, Progress, Result> {

	public interface TaskCallback<Params, Progress, Result> {
		public Result call(UserTask<Params, Progress, Result> task, Params... params) throws Exception;
	}

	private final Context mContext;

	private TaskCallback<Params, Progress, Result> mCallback;

	public UserTask(Context context) {
		mContext = context;
	}

	public UserTask<Params, Progress, Result> registerCallback(TaskCallback<Params, Progress, Result> callback) {
		mCallback = callback;
		return this;
	}

	protected void onTaskPrepare() {
	}

	protected void onTaskFinished(Context context, Result result) {
	}

	protected void onErrorHandle(Context context, Exception error) {
	}

	/**
	 * @param params 交给 callback 的参数，可以为 null
	 */
	public final UserTask<Params, Progress, Result> execute(final Params... params) {
		final Handler handler = new Handler(Looper.getMainLooper());
		Runnable start = new Runnable() {
			@Override
			public void run() {
				onTaskPrepare();
				new Thread() {
					@Override
					public void run() {
						try {
							final Result result = mCallback.call(UserTask.this, params);
							handler.post(new Runnable() {
								@Override
								public void run() {
									onTaskFinished(mContext, result);
								}
							});
						} catch (final Exception e) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									onErrorHandle(mContext, e);
								}
							});
						}
					}
				}.start();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			start.run();
		} else {
			handler.post(start);
		}
		return this;
	}
}
