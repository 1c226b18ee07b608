package com.ixsafen.dznews.utils;

public class VersionUtils {

	/**
	 * 比较两个版本号
	 */
	public static int compareVersion(String version1, String version2) {
		int result = 0;
		if (version1 == null || version2 == null) {
			return result;
		}
		// 注意此处为正则匹配，不能用“.”；
		String[] thisParts = version1.split("\\.");
		String[] thatParts = version2.split("\\.");
		int length = Math.min(thisParts.length, thatParts.length);
		for (int i = 0; i < length; i++) {
			result = thisParts[i].length() - thatParts[i].length();
			if (result != 0)
				break;
			result = thisParts[i].compareTo(thatParts[i]);
			if (result != 0)
				break;
		}
		if (result == 0) 
			result = thisParts.length - thatParts.length;
		return result;
	}
}
