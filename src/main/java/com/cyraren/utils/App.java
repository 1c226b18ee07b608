/*
 * Keeps the running application in a static field and creates a single image loader for it at
 * startup, which caches under IMAGE_CACHE_DIR.
 */
package com.cyraren.utils;

import android.app.Application;

import com.bratenix.core.ImageLoader;

/**
 * 应用基类：保存全局实例，创建图片加载器
 */
public class App extends Application {

	/** 图片磁盘缓存目录（外部存储下，无外部存储时在应用缓存目录下） */
	public static final String IMAGE_CACHE_DIR = "dznews/zgws";

	public static App application;

	private ImageLoader imageLoader;

	/**
	 * Returns null until onCreate has run.
	 */
	public static App getInstance() {
		return application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		imageLoader = new ImageLoader(this, IMAGE_CACHE_DIR);
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
