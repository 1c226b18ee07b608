/*
 * Works out the pixel size an image should be decoded to for a given ImageView.
 */
package com.dralafen.util;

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
	 * 控件的宽高，尚未布局时取布局参数中的固定宽高，都没有时用maxWidth/maxHeight
	 */
	public static ImageSize defineTargetSizeForView(ImageView view, int maxWidth, int maxHeight) {
		// Each dimension is chosen on its own: measured size, else a positive fixed layout size,
		// else the maximum. An unmeasured view with layout width 200 and MATCH_PARENT height gets
		// 200 by maxHeight, because MATCH_PARENT is negative.
		int width = view.getWidth();
		int height = view.getHeight();
		if (width <= 0) {
			width = view.getLayoutParams() == null ? 0 : view.getLayoutParams().width;
		}
		if (height <= 0) {
			height = view.getLayoutParams() == null ? 0 : view.getLayoutParams().height;
		}
		return new ImageSize(width > 0 ? width : maxWidth, height > 0 ? height : maxHeight);
	}
}
