/*
 * Wraps one shared ObjectMapper to turn JSON into objects and back, logging failures and returning
 * null instead of throwing.
 */
package com.ixsafen.dznews.utils;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Json 工具类: 对象为Map, 数组为List, 整数为Integer(超出范围为Long)
 */
public class JsonUtils {

	/**
	 * Unknown properties are skipped instead of failing, and a one-element array is accepted where
	 * a single value is expected.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(DeserializationFeature.UNWRAP_SINGLE_VALUE_ARRAYS, true);

	/**
	 * 空串或格式错误时返回null
	 */
	public static <T> T jsonToObject(String json, Class<T> clazz) {
		// Null or empty input returns null without parsing.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return MAPPER.readValue(json, clazz);
		} catch (Exception e) {
			Log.w("JsonUtils", "bad json for " + clazz.getSimpleName() + ": " + e.getMessage());
			return null;
		}
	}

	public static String toJson(Object object) {
		try {
			return MAPPER.writeValueAsString(object);
		} catch (Exception e) {
			Log.w("JsonUtils", "toJson failed: " + e.getMessage());
			return null;
		}
	}
}
