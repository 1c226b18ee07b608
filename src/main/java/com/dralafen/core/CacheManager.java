/*
 * Front end for a directory-based image cache. It sets up a CacheStore for the given directory and
 * a CacheSizeManager limited by cacheSize 30000000 and an unlimited maxCount. It then routes
 * reads, downloads and size bookkeeping to them.
 */
package com.dralafen.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dralafen.util.DecodeBitmap;

import java.io.File;

/**
 * 缓存
 */
public class CacheManager {
	private int maxCount = Integer.MAX_VALUE;
	private int cacheSize = 30000000;
	private CacheStore cacheStore;
	private CacheSizeManager cacheSizeManager;
	private CacheBitmapCore cacheBitmapCore;
	
	public CacheManager(Context context, String dir_path) {
		cacheStore = new CacheStore(context);
		cacheStore.setCacheDir(dir_path);
		cacheSizeManager = new CacheSizeManager(cacheStore.getFileDir(),
				cacheSize, maxCount, cacheStore);
	}

	/**
	 * The CacheBitmapCore is created lazily on first use by either getBitmap or loadBitmap, and
	 * then reused.
	 */
	public Bitmap getBitmap(String url_path) {
		if (cacheBitmapCore == null)
			cacheBitmapCore = new CacheBitmapCore(cacheSizeManager, cacheStore);
		return cacheBitmapCore.getBitmap(url_path);
	}

	/**
	 * Downloads the URL to its cache file, then decodes it scaled for imageView; returns null when
	 * no file results.
	 */
	public Bitmap loadBitmap(String url_path, ImageView imageView) {
		File imgFile;
		if (cacheBitmapCore == null)
			cacheBitmapCore = new CacheBitmapCore(cacheSizeManager, cacheStore);
		imgFile = cacheBitmapCore.loadBitmap(url_path);
		if (imgFile != null && imgFile.exists()) {
			return DecodeBitmap.decodeFile(imgFile, imageView);
		}
		return null;
	}
	
	/**
	 * Registers an already-downloaded file with the size manager; a file that was never written is
	 * skipped.
	 */
	public void cacheFileToDisk(String url_path) {
		File file = cacheStore.getFile(url_path);
		if(file.exists()) {
			cacheSizeManager.put(file);
		}
	}
	
	public String getLocalPath(String url_path) {
		File file = cacheStore.getFile(url_path);
		return file.getAbsolutePath();
	}

	public void setCacheDir(String dir_path) {
		cacheStore.setCacheDir(dir_path);
	}

	public CacheStore getCacheStore() {
		return cacheStore;
	}

	public void clearCache() {
		cacheStore.clear();
	}

	public long getCacheSize() {
		return cacheSizeManager.cacheSize();
	}
}
