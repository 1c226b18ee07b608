/*
 * Reads facts about packages from the package manager. A missing-package error becomes null, an
 * empty PackageInfo or false, not an exception.
 */
package com.ixsafen.dznews.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用包 工具类
 */
public class PackageUtils {

	/**
	 * AndroidManifest.xml中application的meta-data值(数字也以字符串返回)
	 */
	public static String getManifestMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// The whole meta-data bundle may be absent, which is treated the same as a missing
			// key.
			Object value = info.metaData == null ? null : info.metaData.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Callers get an empty PackageInfo rather than null, so its fields hold defaults such
			// as a null versionName.
			return new PackageInfo();
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// Only whether the lookup throws matters; the returned info is discarded.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
