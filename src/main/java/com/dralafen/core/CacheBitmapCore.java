/*
 * Reads and fills an on-disk image cache. getBitmap decodes a file already cached for a URL, while
 * loadBitmap downloads the URL into the file that CacheStore maps it to. Lookups go through
 * CacheSizeManager and writes through CacheStore, both supplied by the constructor. getCacheSize
 * reports CacheSizeManager's running counter as text.
 */
package com.dralafen.core;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.dralafen.util.DecodeBitmap;
import com.dralafen.util.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CacheBitmapCore {

	private CacheSizeManager cacheSizeManager;
	private CacheStore cacheStore;

	public CacheBitmapCore(CacheSizeManager cacheSizeManager, CacheStore cacheStore) {
		this.cacheSizeManager = cacheSizeManager;
		this.cacheStore = cacheStore;
	}

	public Bitmap getBitmap(String url_path) {
		File file;
		Bitmap bitmap = null;
		// Any storage state other than unmounted is tried, so the lookup still runs in other
		// states; otherwise null is returned.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_UNMOUNTED)) {
			file = cacheSizeManager.get(url_path);
			if (file.exists()) {
				return DecodeBitmap.decodeFile(file, null);
			}
		}
		return bitmap;
	}

	public String getCacheSize() {
		return cacheSizeManager.cacheSize.get() + "";
	}

	/**
	 * Depends only on external storage being mounted, not on the URL.
	 */
	public boolean canCache(String url_path) {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public File loadBitmap(String imageUrl) {
		File file = null;
		if (!TextUtils.isEmpty(imageUrl)) {
			InputStream inputStream = null;
			OutputStream outputStream = null;

			try {
				file = cacheStore.getFile(imageUrl);
				if (!file.exists())
					file.createNewFile();
				inputStream = HttpRequest.openUrl(imageUrl);
				if (inputStream != null) {
					outputStream = new FileOutputStream(file);
					byte[] temp = new byte[1024];
					int len;
					// Copies 1024-byte chunks until read returns zero or -1 at the end of the
					// stream.
					while((len=inputStream.read(temp))>0){
						outputStream.write(temp, 0, len);
					}
				}
			} catch (IOException e) {
				file.delete(); // a part of the picture is no cached picture
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
					}
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						
					}
				}
			}
		}
		return file;
	}

}
