package com.cyraren.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 后台任务：execute() 在工作线程中运行 doInbackground()，
 * 子类调用 update(result) 把结果交给主线程上的监听器
 */
public abstract class BaseAction {

	private static final String TAG = "BaseAction";

	public interface OnActionListener {
		void onUpdate(Object result);
	}

	protected final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile OnActionListener listener;

	public BaseAction(Context context) {
		this.context = context;
	}

	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	/**
	 * 在新的后台线程中执行 doInbackground()
	 */
	public void execute() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					doInbackground();
				} catch (RuntimeException e) {
					Log.e(TAG, "action failed", e);
				}
			}
		}, getClass().getSimpleName());
		thread.setDaemon(true);
		thread.start();
	}

	/** 后台执行的工作 */
	protected abstract void doInbackground();

	/**
	 * 在主线程上把结果交给监听器
	 */
	protected void update(final Object result) {
		final OnActionListener l = listener;
		if (l == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			l.onUpdate(result);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					l.onUpdate(result);
				}
			});
		}
	}
}
