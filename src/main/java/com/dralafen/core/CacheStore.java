package com.dralafen.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 磁盘缓存目录：每个图片URL对应目录中的一个文件，文件名为URL的MD5值
 */
public class CacheStore {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private final Context context;
	private File cacheDir;
	private CacheSizeManager sizeManager;

	public CacheStore(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
		this.cacheDir = this.context.getCacheDir();
	}

	/**
	 * 设置缓存目录：有外部存储时为 外部存储/name，否则为 应用缓存目录/name；目录不存在时创建
	 */
	public void setCacheDir(String name) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File root = Environment.getExternalStorageDirectory();
			if (root != null) {
				dir = new File(root, name);
				if (!dir.isDirectory() && !dir.mkdirs()) {
					dir = null;
				}
			}
		}
		if (dir == null) {
			dir = new File(context.getCacheDir(), name);
			if (!dir.isDirectory()) {
				dir.mkdirs();
			}
		}
		cacheDir = dir;
	}

	public File getFileDir() {
		return cacheDir;
	}

	/**
	 * URL对应的缓存文件（不一定存在）
	 */
	public File getFile(String url) {
		return new File(cacheDir, hashKey(url));
	}

	/**
	 * 删除缓存目录中的所有文件
	 */
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				delete(file);
			}
		}
		CacheSizeManager manager = sizeManager;
		if (manager != null) {
			manager.onCleared();
		}
	}

	void setSizeManager(CacheSizeManager sizeManager) {
		this.sizeManager = sizeManager;
	}

	private static void delete(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		file.delete();
	}

	private static String hashKey(String url) {
		String key = url == null ? "" : url;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes("UTF-8"));
			char[] chars = new char[bytes.length * 2];
			for (int i = 0; i < bytes.length; i++) {
				chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
				chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
			}
			return new String(chars);
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(key.hashCode());
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(key.hashCode());
		}
	}
}
