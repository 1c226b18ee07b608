package com.ixsafen.dznews.utils;

public class UserDeviceInfo {
	
	private static int UPLOAD_DEVICE = 100120;
	private static int UPLOAD_USERLOG = 100130;
	private static String upload_url_device = "https://www.newsapp.example/app-management/management/analysis/userlog/uploaddevice";
	private static String upload_url_log = "https://www.newsapp.example/app-management/management/analysis/userlog/uploadlog";
	private static String upload_url_error = "https://www.newsapp.example/app-management/management/analysis/userlog/uploadlog";
	
	/**
	 * Log -- 集合
	 */
	public static String appId;  // 应用字号
	public static String mobilemodel;  // 手机型号
	public static String resolution;  // 分辨率
	public static String operatingsystem;  // 操作系统
	public static String network; // 网络制式
	public static String location;   // 地理位置
	public static String version;    // 当前版本号
	public static String serial;     // 用户标识号
	
	public static long apptime;      // 应用开启的时间
	
	public static boolean isSendUserDevice = false;
	
	public static void uploadUserError(HttpUtils.HttpClientHandler handler, String actionid, String memo) {
		HttpUtils.httpPost(UPLOAD_USERLOG, handler, upload_url_error, "appid",
				appId, "serial", serial, "actionid", actionid, "memo", memo);
	}
	
	/**
	 * 用户日志上传
	 * @param handler    -- HttpClientHandler
	 * @param actionid   -- 相关动作号
	 * @param memo       -- 动作说明
	 */
	public static void uploadUserLog(HttpUtils.HttpClientHandler handler, String actionid, String memo) {
		
		if (!UserDeviceInfo.isSendUserDevice) {
			UserDeviceInfo.isSendUserDevice = true;
			// 用户设备信息上传
			HttpUtils.httpPost(UPLOAD_DEVICE, handler, upload_url_device, "appid",
					appId, "mobilemodel", mobilemodel, "resolution", resolution,
					"operatingsystem", operatingsystem, "network", network,
					"location", location, "version", version, "serial", serial);
		}
		
		// 动作号 004 的备注不附加使用时长
		if (actionid.equals("004")) {
			HttpUtils.httpPost(UPLOAD_USERLOG, handler, upload_url_log, "appid",
				appId, "serial", serial, "actionid", actionid, "memo", memo);
		} else {
			if (memo != null && memo.length() != 0)
				memo = memo + ";time=" + (System.currentTimeMillis() - UserDeviceInfo.apptime);
			else
				memo = "time=" + (System.currentTimeMillis() - UserDeviceInfo.apptime);
			
			HttpUtils.httpPost(UPLOAD_USERLOG, handler, upload_url_log, "appid",
				appId, "serial", serial, "actionid", actionid, "memo", memo);
		}
	}
	
}
