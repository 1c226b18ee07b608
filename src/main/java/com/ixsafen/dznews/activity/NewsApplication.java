/*
 * Sets up the whole process once. onCreate switches the push service on or off from a stored
 * preference and records the client id. It then configures a location client with address lookup
 * and GPS, fills the static DeviceInfo and UserDeviceInfo fields that other code reads, and
 * installs the crash handler. Location fixes arrive asynchronously in onReceiveLocation. That
 * method stops the client after a non-null fix, copies the coordinates and address into
 * DeviceInfo, and broadcasts them inside the app package when the manifest allows it.
 * requestLocation is how callers start or repeat a fix.
 */
package com.ixsafen.dznews.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyraren.utils.App;
import com.igexin.sdk.PushManager;
import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.pojo.Location;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.NetUtils;
import com.ixsafen.dznews.utils.PackageUtils;
import com.ixsafen.dznews.utils.PreferencesUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;
import com.ixsafen.dznews.utils.UserDeviceInfo;

import java.util.Map;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class NewsApplication extends App implements BDLocationListener {	

	/**
	 * Created in onCreate; before that it is null and requestLocation does nothing.
	 */
	public LocationClient mLocationClient = null;
	
	/**
	 * 埋点数据
	 */
	private BeHaviorInfo mBeHaviorInfo = new BeHaviorInfo();
	
	/**
	 * 初始化设备信息
	 */
	@SuppressWarnings("unchecked")
	private void initDeviceInfo() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		DeviceInfo.appId = PackageUtils.getManifestMetaData(this, "appId"); // 客户端标识
		DeviceInfo.clientType = ResourcesUtils.getString(this, R.string.clientType); // 客户端类型
		DeviceInfo.clientKeys = PackageUtils.getManifestMetaData(this, "clientKeys"); // 客户端秘钥
		DeviceInfo.clientVer = PackageUtils.getPackageInfo(this).versionName; // 客户端版本号
		DeviceInfo.clientOs = android.os.Build.VERSION.RELEASE; //  客户端操作系统版本
		DeviceInfo.clientModel = android.os.Build.MODEL; // 客户端手机型号
		DeviceInfo.clientNet = NetUtils.getCurrentNetType(this); // 客户端网络类型
		// The user id comes from the stored login record; when no record parses, it falls back to
		// "0".
		String json = PreferencesUtils.getString(this, "loginInfo");
		Map loginInfo = JsonUtils.jsonToObject(json, Map.class);
		if(loginInfo != null){
			DeviceInfo.userId = loginInfo.get("userId").toString() ; // 用户id 注册用户会有用
		}else{
			DeviceInfo.userId = "0";
		}
		DeviceInfo.clientBundleID = getPackageName(); // 客户端应用包名，Android用包名
		DeviceInfo.clientMarket = PackageUtils.getManifestMetaData(this, "clientMarket"); // 客户端市场
		DeviceInfo.deviceIMSI = tm.getSubscriberId(); // 设备国际移动用户识别码（IMSI）:是区别移动用户的标志
		DeviceInfo.deviceBrand = android.os.Build.MANUFACTURER;// 设备厂商
		DeviceInfo.projectId = PackageUtils.getManifestMetaData(this, "projectId"); // 项目ID
		// Every start overwrites the current-area preferences with the manifest defaults, so an
		// area stored earlier is replaced on each launch.
		String defaultAreaCode = PackageUtils.getManifestMetaData(this, "defaultAreaCode");
		String defaultAreaName = PackageUtils.getManifestMetaData(this, "defaultAreaName");
		PreferencesUtils.setString(this, "curAreaCode", defaultAreaCode);
		PreferencesUtils.setString(this, "curAreaName", defaultAreaName);
		DeviceInfo.areaCode  = defaultAreaCode;
		DeviceInfo.partner = ResourcesUtils.getString(this, R.string.partner); /*合作伙伴*/
		// Font size is kept as a string preference, defaults to "3" when absent, and is parsed to
		// an int here.
		DeviceInfo.fontsize = Integer.parseInt(PreferencesUtils.getString(this, "fontSize", "3")); // 字体大小
		 
		//用户行为信息相关 
		UserDeviceInfo.appId= DeviceInfo.appId;	
		// These values are copied from DeviceInfo, so they must stay after the DeviceInfo
		// assignments above.
		UserDeviceInfo.mobilemodel = DeviceInfo.clientModel;	
		UserDeviceInfo.operatingsystem = DeviceInfo.clientOs;
		UserDeviceInfo.version = DeviceInfo.clientVer ; 
		UserDeviceInfo.network =  DeviceInfo.clientNet;
		UserDeviceInfo.serial = tm.getDeviceId(); // 设备序列号（或者叫做设备ID） 
		// Records the time of this initialisation in milliseconds since the epoch.
		UserDeviceInfo.apptime =System.currentTimeMillis();
		
		//启动统计应用日活监测
		AnalyticsAgent.startWithAppKey(this);
		// Analytics is started only after the device fields are filled. One behaviour event is
		// then sent with operate type "024" and an empty object id.
		AnalyticsAgent.setPageMode(false);	
		mBeHaviorInfo.setOperateObjID("");
		mBeHaviorInfo.setOperateType("024");
		AnalyticsAgent.setEvent(this, mBeHaviorInfo);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Push defaults to "on" when no preference is stored. When push is off, the saved client
		// id, which may be empty, is still copied into DeviceInfo below.
		String pushStatus = PreferencesUtils.getString(this, "pushStatus", "on");
		String clientId = PreferencesUtils.getString(getApplicationContext(), "clientid");
        if ("on".equals(pushStatus)) {
            // 开启个推服务
    		PushManager.getInstance().initialize(getApplicationContext());
    		//本地没有clientid时向个推获取并保存
            if (TextUtils.isEmpty(clientId)) {
            	// A client id is requested from the push service only when none is saved. Once
            	// saved, later launches reuse it without asking again.
            	clientId = PushManager.getInstance().getClientid(getApplicationContext());
        		PreferencesUtils.setString(getApplicationContext(), "clientid", clientId);
            }
        } else {
            // 关闭个推服务
    		PushManager.getInstance().stopService(getApplicationContext());
        }
		DeviceInfo.clientId = clientId;
		Log.i("NewsApplication", "clientId==" + clientId);
		// The listener is registered here, but no fix starts until requestLocation is called.
		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setProdName("dznews");
		option.setOpenGps(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(this);
		// Runs after the push setup, so DeviceInfo.clientId is already set when analytics starts
		// inside initDeviceInfo.
		initDeviceInfo();
		CrashHandler crashHandler = CrashHandler.getInstance();  
 	    crashHandler.init(getApplicationContext()); 
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		if (null != bdLocation) {
			// Stopping on a non-null fix makes each start deliver one update; requestLocation
			// starts the client again.
			mLocationClient.stop();
			String city = bdLocation.getCity();
			String province = bdLocation.getProvince();
			String district = bdLocation.getDistrict();
			String address = bdLocation.getAddrStr();
			double lat = bdLocation.getLatitude();
			double lon = bdLocation.getLongitude();
			DeviceInfo.clientLatitude = lat;
			DeviceInfo.clientLongitude = lon;
			// The three parts are joined with no separator, e.g. "A", "B", "C" gives "ABC";
			// String.format prints a null part as "null".
			DeviceInfo.province = String.format("%s%s%s", province, city, district);
			DeviceInfo.address = address;
			UserDeviceInfo.location = DeviceInfo.address;//用户行为日志相关
			Location location = new Location();
			location.setCity(city);
			location.setProvince(province);
			location.setDistrict(district);
			location.setLat(lat);
			location.setLon(lon);
			location.setAddress(address);
			Intent intent = new Intent();
			intent.putExtra("location", location);
			intent.setAction("com.ixsafen.dznews.locationBroadCast");	
			// Setting the package limits delivery to receivers inside this app.
			intent.setPackage(getPackageName());
		    String show =	PackageUtils.getManifestMetaData(this, "OPEN_CHANGE_CITY");
		    // The broadcast goes out only when the OPEN_CHANGE_CITY meta-data is exactly "true".
		    // Otherwise the fix still updates DeviceInfo, but no receiver is told.
		    if("true".equals(show)){
		    	sendBroadcast(intent);
		    }
		    
		}
	}

	/**
	 * A stopped client is started, which leads to a fix. A running client is instead asked for a
	 * new fix.
	 */
	public void requestLocation(){
		if(mLocationClient != null){
			if(!mLocationClient.isStarted() ){
				mLocationClient.start();
			}else{
				mLocationClient.requestLocation();
			}
		}
	}

}
