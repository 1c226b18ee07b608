package com.bratenix.core.queue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 创建图片加载用的线程池
 */
public class DefaultConfigurationFactory {

	private static final AtomicInteger poolNumber = new AtomicInteger(1);

	/**
	 * 固定大小的线程池；FIFO按提交顺序执行，LIFO先执行最后提交的任务
	 */
	public static ThreadPoolExecutor createExecutor(int poolSize, int threadPriority,
			QueueProcessingType type) {
		BlockingQueue<Runnable> taskQueue;
		if (type == QueueProcessingType.LIFO) {
			taskQueue = new LIFOLinkedBlockingDeque<Runnable>();
		} else {
			taskQueue = new LinkedBlockingQueue<Runnable>();
		}
		return new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, taskQueue,
				new PriorityThreadFactory(threadPriority));
	}

	/**
	 * 新元素放在队首的阻塞队列，取出时为后进先出
	 */
	private static class LIFOLinkedBlockingDeque<T> extends LinkedBlockingDeque<T> {

		private static final long serialVersionUID = 1L;

		@Override
		public boolean offer(T e) {
			return super.offerFirst(e);
		}

		@Override
		public boolean offer(T e, long timeout, TimeUnit unit) throws InterruptedException {
			return super.offerFirst(e, timeout, unit);
		}

		@Override
		public void put(T e) throws InterruptedException {
			super.putFirst(e);
		}

		@Override
		public boolean add(T e) {
			super.addFirst(e);
			return true;
		}
	}

	/**
	 * 以指定优先级创建后台（daemon）线程
	 */
	private static class PriorityThreadFactory implements ThreadFactory {

		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final String namePrefix;
		private final int threadPriority;

		PriorityThreadFactory(int threadPriority) {
			this.threadPriority = Math.max(Thread.MIN_PRIORITY,
					Math.min(Thread.MAX_PRIORITY, threadPriority));
			this.namePrefix = "imageloader-pool-" + poolNumber.getAndIncrement() + "-thread-";
		}

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, namePrefix + threadNumber.getAndIncrement());
			t.setDaemon(true);
			t.setPriority(threadPriority);
			return t;
		}
	}
}
