/*
 * Looks up resource values by id, and resource ids by name, within the app's own package.
 */
package com.ixsafen.dznews.utils;

import android.content.Context;

/**
 * 资源 工具类
 */
public class ResourcesUtils {

	/**
	 * 数据接口地址(config_url_*中为完整地址)
	 */
	public static String getDataApiUrl(Context context, int resId) {
		// Returns the string resource as it is; nothing is joined to a base address.
		return context.getString(resId);
	}

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	public static int getInteger(Context context, int resId) {
		return context.getResources().getInteger(resId);
	}

	public static int getViewId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getAnimId(Context context, String name) {
		return getIdentifier(context, name, "anim");
	}

	public static int getArrayId(Context context, String name) {
		return getIdentifier(context, name, "array");
	}

	private static int getIdentifier(Context context, String name, String type) {
		// Returns 0 when no resource of that name and type exists, so callers check for 0 before
		// using the id; getLayoutId with an unknown name gives 0.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
