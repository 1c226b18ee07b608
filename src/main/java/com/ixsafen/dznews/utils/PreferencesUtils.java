/*
 * Reads and writes string and long values in one private shared-preferences file named by
 * PREFERENCE_NAME.
 */
package com.ixsafen.dznews.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类
 */
public class PreferencesUtils {

	public static final String PREFERENCE_NAME = "dznews";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		// A missing key reads as null.
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static boolean setString(Context context, String key, String value) {
		// commit writes synchronously, unlike apply, which is why the setter can return whether
		// the write succeeded.
		return getPreferences(context).edit().putString(key, value).commit();
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return getPreferences(context).getLong(key, defaultValue);
	}

	public static boolean setLong(Context context, String key, long value) {
		return getPreferences(context).edit().putLong(key, value).commit();
	}
}
