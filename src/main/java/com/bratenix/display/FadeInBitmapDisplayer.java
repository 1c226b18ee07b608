/*
 * Fades a view in by running an alpha animation from fully transparent to fully opaque over the
 * given number of milliseconds.
 */
package com.bratenix.display;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 显示图片时淡入（透明度从0到1）
 */
public class FadeInBitmapDisplayer {

	public static void animate(View view, int durationMillis) {
		AlphaAnimation fadeImage = new AlphaAnimation(0f, 1f);
		fadeImage.setDuration(durationMillis);
		view.startAnimation(fadeImage);
	}
}
