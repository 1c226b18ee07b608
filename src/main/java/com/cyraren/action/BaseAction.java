/*
 * Runs a subclass's doInbackground on a new thread for each execute call. The subclass hands
 * results back through update, which posts them to the main looper so the listener runs on the UI
 * thread.
 */
package com.cyraren.action;

import android.content.Context;
import android.os.Handler;

/**
 * 后台任务：execute() 在工作线程中运行 doInbackground()，
 * 子类调用 update(result) 把结果交给主线程上的监听器
 */
public abstract class BaseAction {

	public interface OnActionListener {
		void onUpdate(Object result);
	}

	private final Handler handler;
	private OnActionListener listener;

	public BaseAction(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	public void execute() {
		new Thread() {
			@Override
			public void run() {
				doInbackground();
			}
		}.start();
	}

	/** 后台执行的工作 */
	protected abstract void doInbackground();

	protected void update(final Object result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the posted task runs, not when update is called, so
				// one set in between still receives the result; with none set the result is
				// dropped.
				if (listener != null) {
					listener.onUpdate(result);
				}
			}
		});
	}
}
