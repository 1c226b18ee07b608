/*
 * Builds the executor that runs image-loading work: a fixed pool whose threads get the caller's
 * priority and which queues extra tasks in submission order.
 */
package com.bratenix.core.queue;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 创建图片加载用的线程池
 */
public class DefaultConfigurationFactory {

	/**
	 * 固定大小、指定线程优先级的线程池；任务按提交顺序执行（ImageLoader 只使用 FIFO）
	 */
	public static ThreadPoolExecutor createExecutor(int poolSize, final int threadPriority,
			QueueProcessingType type) {
		// Core and maximum size are equal and the queue has no bound, so the pool never grows past
		// poolSize.
		return new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r);
						t.setPriority(threadPriority);
						return t;
					}
				});
	}
}
