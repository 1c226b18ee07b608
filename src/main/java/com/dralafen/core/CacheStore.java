/*
 * Maps each image URL to a file in a single cache directory. setCacheDir must run before getFile
 * or clear, and clear also tells the size manager that the directory was emptied.
 */
package com.dralafen.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 磁盘缓存目录：每个图片URL对应目录中的一个文件
 */
public class CacheStore {

	private Context context;
	private File cacheDir;
	private CacheSizeManager sizeManager;

	public CacheStore(Context context) {
		this.context = context;
	}

	/**
	 * 缓存目录：有外部存储时为 外部存储/dirPath，否则为 应用缓存目录/dirPath
	 */
	public void setCacheDir(String dirPath) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = new File(Environment.getExternalStorageDirectory(), dirPath);
		} else {
			cacheDir = new File(context.getCacheDir(), dirPath);
		}
		// Creates the directory and any missing parents; an existing directory is left as it is.
		cacheDir.mkdirs();
	}

	public File getFileDir() {
		return cacheDir;
	}

	/**
	 * URL对应的缓存文件（不一定存在）
	 */
	public File getFile(String url) {
		// The file name is the URL's hash code, so different URLs with equal hashes share one
		// file; a hash of -12 gives a file named "-12".
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	/**
	 * 删除缓存目录中的所有文件
	 */
	public void clear() {
		// listFiles returns null when the directory is missing or cannot be read, and the check
		// skips that case.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		// setSizeManager must have been called before this.
		sizeManager.onCleared();
	}

	void setSizeManager(CacheSizeManager sizeManager) {
		this.sizeManager = sizeManager;
	}
}
