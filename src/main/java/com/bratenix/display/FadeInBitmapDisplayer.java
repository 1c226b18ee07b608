package com.bratenix.display;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * 显示图片时淡入（透明度从0到1）
 */
public class FadeInBitmapDisplayer implements BitmapDisplayer {

	private final int durationMillis;

	public FadeInBitmapDisplayer(int durationMillis) {
		this.durationMillis = durationMillis;
	}

	@Override
	public Bitmap display(Bitmap loadedBitmap, ImageView imageView, String imageKey) {
		if (imageView != null) {
			imageView.setImageBitmap(loadedBitmap);
			if (loadedBitmap != null) {
				animate(imageView, durationMillis);
			}
		}
		return loadedBitmap;
	}

	/**
	 * 对控件做淡入动画
	 */
	public static void animate(View view, int durationMillis) {
		if (view == null) {
			return;
		}
		AlphaAnimation fadeImage = new AlphaAnimation(0f, 1f);
		fadeImage.setDuration(durationMillis);
		fadeImage.setInterpolator(new DecelerateInterpolator());
		view.startAnimation(fadeImage);
	}
}
