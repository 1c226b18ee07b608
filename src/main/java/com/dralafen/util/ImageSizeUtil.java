package com.dralafen.util;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 计算ImageView需要的图片尺寸
 */
public class ImageSizeUtil {

	public static class ImageSize {
		private final int width;
		private final int height;

		public ImageSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}

	/**
	 * 取控件的实际宽高，其次取布局参数中的固定宽高，都没有时用maxWidth/maxHeight；结果总是正数
	 */
	public static ImageSize defineTargetSizeForView(ImageView view, int maxWidth, int maxHeight) {
		int width = 0;
		int height = 0;
		if (view != null) {
			width = view.getWidth();
			height = view.getHeight();
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (width <= 0 && params != null) {
				width = params.width;
			}
			if (height <= 0 && params != null) {
				height = params.height;
			}
			if (width <= 0) {
				width = view.getMeasuredWidth();
			}
			if (height <= 0) {
				height = view.getMeasuredHeight();
			}
		}
		if (width <= 0) {
			width = maxWidth;
		}
		if (height <= 0) {
			height = maxHeight;
		}
		return new ImageSize(Math.max(width, 1), Math.max(height, 1));
	}
}
