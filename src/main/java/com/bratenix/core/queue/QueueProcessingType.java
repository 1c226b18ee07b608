package com.bratenix.core.queue;

/**
 * @fun 加载图片时，任务待处理类型
 */
public enum QueueProcessingType {
    /** 先进先出 */
    FIFO, 
    /** 后进先出 */
    LIFO
}
