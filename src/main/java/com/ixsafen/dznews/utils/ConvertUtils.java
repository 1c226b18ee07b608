/*
 * Converts density-independent pixels to pixels.
 */
package com.ixsafen.dznews.utils;

import android.content.Context;

/**
 * 单位转换 工具类
 */
public class ConvertUtils {

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
	 * 0.5, so 5.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
