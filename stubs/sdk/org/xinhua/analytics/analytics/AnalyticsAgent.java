/* Stand-in for the Xinhua analytics SDK (org.xinhua.analytics.analytics.AnalyticsAgent): nothing is uploaded;
 * each call is logged and recorded in `records` as "kind:detail", e.g. "event:024:" or "pageStart:SettingActivity". */
package org.xinhua.analytics.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnalyticsAgent {
	private static final String TAG = "AnalyticsAgent";

	/** Every recorded call, oldest first. */
	public static final List<String> records = Collections.synchronizedList(new ArrayList<String>());

	/** When true, onResume/onPause also count the activity as a page (like the real SDK's automatic page mode). */
	private static volatile boolean pageMode = true;

	public static void startWithAppKey(Context context) {
		record("start", context.getPackageName());
	}

	public static void setPageMode(boolean mode) {
		pageMode = mode;
	}

	public static void setEvent(Context context, BeHaviorInfo info) {
		record("event", info.getOperateType() + ":" + info.getOperateObjID());
	}

	public static void onPageStart(Context context, String pageName) {
		record("pageStart", pageName);
	}

	public static void onPageEnd(Context context, String pageName) {
		record("pageEnd", pageName);
	}

	public static void onResume(Context context) {
		record("resume", context.getClass().getSimpleName());
		if (pageMode) {
			onPageStart(context, context.getClass().getSimpleName());
		}
	}

	public static void onPause(Context context) {
		record("pause", context.getClass().getSimpleName());
		if (pageMode) {
			onPageEnd(context, context.getClass().getSimpleName());
		}
	}

	private static void record(String kind, String detail) {
		String entry = kind + ":" + detail;
		records.add(entry);
		Log.i(TAG, entry);
	}
}
