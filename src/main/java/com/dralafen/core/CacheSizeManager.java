package com.dralafen.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 统计磁盘缓存的大小和文件数，超出限制时删除最久未使用的文件
 */
public class CacheSizeManager {

	final AtomicLong cacheSize = new AtomicLong();
	final AtomicInteger cacheCount = new AtomicInteger();

	private final File cacheDir;
	private final long sizeLimit;
	private final int countLimit;
	private final CacheStore cacheStore;
	/** 文件路径 -> 文件大小，按访问顺序排列，最久未使用的在最前 */
	private final LinkedHashMap<String, Long> files = new LinkedHashMap<String, Long>(16, 0.75f, true);

	public CacheSizeManager(File dir, long sizeLimit, int countLimit, CacheStore store) {
		this.cacheDir = dir;
		this.sizeLimit = sizeLimit;
		this.countLimit = countLimit;
		this.cacheStore = store;
		store.setSizeManager(this);
		calculate();
	}

	/**
	 * 统计目录中已有的文件，最近修改的视为最近使用
	 */
	private void calculate() {
		File[] cached = cacheDir == null ? null : cacheDir.listFiles();
		if (cached == null) {
			return;
		}
		Arrays.sort(cached, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				long la = a.lastModified();
				long lb = b.lastModified();
				return la < lb ? -1 : (la == lb ? 0 : 1);
			}
		});
		synchronized (files) {
			for (File file : cached) {
				if (file.isFile()) {
					long length = file.length();
					files.put(file.getAbsolutePath(), length);
					cacheSize.addAndGet(length);
					cacheCount.incrementAndGet();
				}
			}
		}
	}

	public long cacheSize() {
		return cacheSize.get();
	}

	/**
	 * 登记一个写入缓存的文件，并删除超出限制的最久未使用文件
	 */
	public void put(File file) {
		if (file == null || !file.isFile()) {
			return;
		}
		file.setLastModified(System.currentTimeMillis());
		String path = file.getAbsolutePath();
		long length = file.length();
		List<File> removed = new ArrayList<File>();
		synchronized (files) {
			Long old = files.put(path, length);
			if (old != null) {
				cacheSize.addAndGet(length - old);
			} else {
				cacheSize.addAndGet(length);
				cacheCount.incrementAndGet();
			}
			Iterator<Map.Entry<String, Long>> it = files.entrySet().iterator();
			while ((cacheSize.get() > sizeLimit || cacheCount.get() > countLimit) && it.hasNext()) {
				Map.Entry<String, Long> eldest = it.next();
				if (eldest.getKey().equals(path)) {
					continue;
				}
				it.remove();
				cacheSize.addAndGet(-eldest.getValue());
				cacheCount.decrementAndGet();
				removed.add(new File(eldest.getKey()));
			}
		}
		for (File old : removed) {
			old.delete();
		}
	}

	/**
	 * URL对应的缓存文件，存在时记为最近使用
	 */
	public File get(String url) {
		File file = cacheStore.getFile(url);
		if (file.isFile()) {
			synchronized (files) {
				String path = file.getAbsolutePath();
				if (files.get(path) == null) {
					long length = file.length();
					files.put(path, length);
					cacheSize.addAndGet(length);
					cacheCount.incrementAndGet();
				}
			}
			file.setLastModified(System.currentTimeMillis());
		}
		return file;
	}

	/**
	 * 缓存目录已被清空
	 */
	void onCleared() {
		synchronized (files) {
			files.clear();
			cacheSize.set(0);
			cacheCount.set(0);
		}
	}
}
