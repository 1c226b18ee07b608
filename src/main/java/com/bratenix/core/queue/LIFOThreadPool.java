package com.bratenix.core.queue;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * @fun 图片加载设置
 */
public class LIFOThreadPool {
    /** 缺省线程池大小 */
    public static final int DEFAULT_THREAD_POOL_SIZE = 5;
    /** 缺省线程优先级 */
    public static final int DEFAULT_THREAD_PRIORITY = Thread.NORM_PRIORITY - 1;
    /** 缺省任务队列处理方式 */
    public static final QueueProcessingType DEFAULT_TASK_PROCESSING_TYPE = QueueProcessingType.FIFO;

    private ThreadPoolExecutor taskExecutor;
    private QueueProcessingType taskProcessType = DEFAULT_TASK_PROCESSING_TYPE;
    private int poolCoreSize = DEFAULT_THREAD_POOL_SIZE;

    public ThreadPoolExecutor getExecutor() {
        if (taskExecutor == null) {
            taskExecutor = DefaultConfigurationFactory.createExecutor(
                    poolCoreSize, DEFAULT_THREAD_PRIORITY, taskProcessType);
        }
        return taskExecutor;
    }

    /**
     * 设置任务队列处理方式
     */
    public void setTaskProcessType(QueueProcessingType type) {
        taskProcessType = type;
    }

    /**
     * 设置线程池大小
     */
    public void setPoolCoreSize(int size) {
        poolCoreSize = size;
    }
}
