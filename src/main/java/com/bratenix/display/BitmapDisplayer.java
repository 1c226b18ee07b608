package com.bratenix.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 如何在ImageView显示图片 
 * 
 * 
 */
public interface BitmapDisplayer {
	/** 显示图片的实现方法 
	 * @param loadedBitmap  载入要显示的位图
	 * @param imageView	图片显示的对象
	 * @param imageKey  图片键值
	 * @return Bitmap  返回显示的位图
	 * */
	public Bitmap display(Bitmap loadedBitmap, ImageView imageView, String imageKey);
}
