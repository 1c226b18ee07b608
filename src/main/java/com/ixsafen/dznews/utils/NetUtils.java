/*
 * Describes the active network as a short string.
 */
package com.ixsafen.dznews.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络 工具类
 */
public class NetUtils {

	/**
	 * 当前网络类型: wifi, mobile(如 mobile-LTE), 无网络时为 none
	 */
	public static String getCurrentNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Anything that is connected but not Wi-Fi, including other transport types, gets the
		// mobile label with the subtype name added.
		return "mobile-" + info.getSubtypeName();
	}
}
