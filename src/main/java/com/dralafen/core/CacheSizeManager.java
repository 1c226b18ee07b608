/*
 * Tracks the bytes and the number of files in one cache directory, and deletes the least recently
 * used files once either limit is passed. The constructor registers this manager with the
 * CacheStore and fills the access-ordered map from the directory, oldest modification first. put
 * records a write and evicts, get marks an entry and its file's timestamp as recently used, and
 * onCleared resets the map and the total.
 */
package com.dralafen.core;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 统计磁盘缓存的大小和文件数，超出限制时删除最久未使用的文件
 */
public class CacheSizeManager {

	/**
	 * Package-visible and atomic so that cacheSize() can read it without taking the lock.
	 */
	final AtomicLong cacheSize = new AtomicLong();

	private final long sizeLimit;
	private final int countLimit;
	private final CacheStore cacheStore;
	/** 文件路径 -> 文件大小，按使用顺序排列，最久未使用的在最前 */
	private final LinkedHashMap<String, Long> files = new LinkedHashMap<String, Long>(16, 0.75f, true);

	public CacheSizeManager(File dir, long sizeLimit, int countLimit, CacheStore store) {
		this.sizeLimit = sizeLimit;
		this.countLimit = countLimit;
		this.cacheStore = store;
		store.setSizeManager(this);
		// 统计目录中已有的文件，最近修改的视为最近使用
		File[] cached = dir.listFiles();
		if (cached == null) {
			return; // the directory could not be made or read: nothing is cached there
		}
		Arrays.sort(cached, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Sorts ascending by modification time, so the oldest file is inserted first and
				// is the first to be evicted.
				return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
			}
		});
		for (File file : cached) {
			files.put(file.getAbsolutePath(), file.length());
			cacheSize.addAndGet(file.length());
		}
	}

	public long cacheSize() {
		return cacheSize.get();
	}

	/**
	 * 登记写入缓存的文件，并删除超出限制的最久未使用文件
	 */
	public synchronized void put(File file) {
		file.setLastModified(System.currentTimeMillis());
		Long old = files.put(file.getAbsolutePath(), file.length());
		// Adds only the change in size: rewriting a 300-byte entry as 500 bytes adds 200, not 500.
		cacheSize.addAndGet(file.length() - (old == null ? 0 : old));
		Iterator<Map.Entry<String, Long>> it = files.entrySet().iterator();
		// Evicts from the front of the access order. The file just put sits at the end, so it is
		// removed only after every other entry.
		while (cacheSize.get() > sizeLimit || files.size() > countLimit) {
			Map.Entry<String, Long> eldest = it.next();
			it.remove();
			cacheSize.addAndGet(-eldest.getValue());
			new File(eldest.getKey()).delete();
		}
	}

	/**
	 * URL对应的缓存文件（与 CacheStore.getFile 相同），记为最近使用
	 */
	public synchronized File get(String url) {
		File file = cacheStore.getFile(url);
		// The result is discarded: the lookup is made because an access-ordered LinkedHashMap
		// moves the entry it finds to the end, marking it recently used.
		files.get(file.getAbsolutePath());
		file.setLastModified(System.currentTimeMillis());
		return file;
	}

	/**
	 * 缓存目录已被清空
	 */
	synchronized void onCleared() {
		files.clear();
		cacheSize.set(0);
	}
}
