/*
 * Hosts the app's main screen, a sliding layout with a header fragment and left and right menu
 * fragments, and runs start-up jobs through the backHandler message queue. onCreate queues a
 * location request at 1 s, the area-list fetch at 2 s, an image-cache purge at 5 s and, unless a
 * forced-update record is stored, a version check at 10 s. HTTP replies come back through
 * httpClientSuccess keyed by request code: area lists are stored through DataDao, and version
 * replies may open upgrade dialogs that download a new package. locationReceiver turns location
 * broadcasts into an offer to switch the current area, and accepting it restarts the app through
 * LoadingActivity. The layout is held in a static field so the static menu methods work, which
 * means they can only be used after onCreate has run.
 */
package com.ixsafen.dznews.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.dao.DataDao;
import com.ixsafen.dznews.fragment.MenuLeftFragment;
import com.ixsafen.dznews.fragment.MenuRightFragment;
import com.ixsafen.dznews.fragment.NewsHeaderFragment;
import com.ixsafen.dznews.fragment.templete.Fragment15001;
import com.ixsafen.dznews.pojo.Area;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.pojo.Location;
import com.ixsafen.dznews.receiver.NetworkReceiver;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.DownLoadManagerUtils;
import com.ixsafen.dznews.utils.Fields;
import com.ixsafen.dznews.utils.HttpTargets;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.PackageUtils;
import com.ixsafen.dznews.utils.PreferencesUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;
import com.ixsafen.dznews.utils.SDCardUtils;
import com.ixsafen.dznews.utils.UserDeviceInfo;
import com.ixsafen.dznews.widget.SimpleSlideTabLayout;
import com.ixsafen.dznews.widget.SlideFrameLayout;
import com.ixsafen.dznews.widget.SlideFramePanel;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class MainNewsActivity extends FragmentActivity implements
		HttpUtils.HttpClientHandler, Fragment15001.Delegate {
	/**
	 * Static, so it always points at the layout of the most recently created instance; the static
	 * menu methods dereference it and throw NullPointerException if called before any onCreate.
	 */
	private static SlideFrameLayout dzClientLayout;
	private NewsApplication application;

	NetworkReceiver networkReceiver;

	/**
	 * Set to true in onDestroy; locationReceiver checks it so a broadcast arriving during teardown
	 * opens no dialog.
	 */
	public boolean stopAlertChangeCity = false;
	/**
	 * 0 means the next back press only shows the toast; the first press sets it to 1, and handler
	 * message 0 resets it to 0 one second later.
	 */
	private int backCount = 0;
	/**
	 * Only written and logged; -1 means no tab has been selected since onCreate.
	 */
	private int mLastPosition = -1;

	/**
	 * backHandler message codes, kept distinct from 0, which is the back-press reset message;
	 * CLOSED_ACTIVITY triggers no action in the handler.
	 */
	private final int LOCATION = 1000;
	private final int CLEAR_CACHE = 1001;
	private final int CHECK_CLIENT_VERSION = 1002;
	private final int CHECK_AREA = 1003;
	private final int CLOSED_ACTIVITY = 1004;

	public static void closeMenu() {
		dzClientLayout.close();
	}

	public static void showLeftMenu() {
		dzClientLayout.showLeftMenu();
	}

	public static void showRightMenu() {
		dzClientLayout.showRightMenu();
	}

	/**
	 * The body is parsed into a JsonResult, and a null or unsuccessful result is dropped before
	 * dispatch; requestCode must be an Integer, one of the HttpTargets constants passed to the
	 * httpPost calls in this class.
	 */
	@Override
	public <T> void httpClientSuccess(T requestCode,
			final HttpUtils.HttpClientResult result) {

		JsonResult jsonResult = JsonUtils.jsonToObject(result.getBody(),
				JsonResult.class);

		if (jsonResult == null)
			return;

		if (!jsonResult.isSuccess())
			return;

		switch ((Integer) requestCode) {
		case HttpTargets.REQUEST_AREAS:

			List<Area> listArea = jsonResult.getData();

			// A missing or empty list leaves the previously stored areas as they are.
			if (listArea == null || listArea.isEmpty())
				return;

			// The list is serialised back to JSON for storage; locationReceiver later reads it as
			// a map through findAreas.
			DataDao.getInstance().insertAreas(this, JsonUtils.toJson(listArea));

			break;
		case HttpTargets.REQUEST_CLIENT_VERSION:
			// The check time is saved before the versions are compared, so even a reply showing no
			// update restarts the interval that CHECK_CLIENT_VERSION waits for.
			PreferencesUtils.setLong(this, "clientCheckTime", new Date()
					.getTime());

			final Map<String, Object> map = jsonResult.getData();

			// Integer version codes are compared: installed 12 against server 15 leads on to a
			// dialog, while server 12 stops here with only the timestamp written.
			int curver = PackageUtils.getPackageInfo(this).versionCode;
			int newver = ((Integer) map.get("versionCode"));
			if (curver < newver) {
				UserDeviceInfo
						.uploadUserLog(this, "041", "curver=" + curver
								+ ";newver=" + newver);
				final String des = (String) map.get("description");
				final String vn = (String) map.get("versionName");
				final String url = (String) map.get("downUrl");
				// updateType 2 stores the target version and needUpdate "1", so the next onCreate
				// sends REQUEST_CLIENT_VERSION_MUST right away. This dialog has no negative
				// button, and cancelling it finishes the activity. An updateType other than 1 or 2
				// shows nothing.
				if (((Integer) map.get("updateType")) == 2) {
					PreferencesUtils.setString(this, "versionCode",
							String.valueOf(newver));
					PreferencesUtils.setString(this, "needUpdate", "1");

					new AlertDialog.Builder(this)
							.setTitle(String.format("升级提示：强制更新 %s", vn))
							.setIcon(android.R.drawable.ic_dialog_info)
							.setMessage(des)
							.setPositiveButton("确认升级",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											String notifyTitle = String.format(
													"云南通 %s", vn);

											// The package is saved as "dznews.apk", and the
											// notification title is built from the server's
											// versionName.
											DownLoadManagerUtils.downLoad(
													MainNewsActivity.this, url,
													notifyTitle, "dznews.apk");

											Toast.makeText(
													MainNewsActivity.this,
													"程序在后台下载",
													Toast.LENGTH_SHORT).show();
											// In the forced case the activity closes once the
											// download has started.
											finish();
										}
									})
							.setOnCancelListener(
									new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(
												DialogInterface dialog) {
											finish();
										}
									}).create().show();
				} else if (((Integer) map.get("updateType")) == 1) {
					// 显示更新信息
					new AlertDialog.Builder(this)
							.setTitle(String.format("升级提示：最新版本 %s", vn))
							.setIcon(android.R.drawable.ic_dialog_info)
							.setMessage(des)
							.setPositiveButton("确认升级",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											String notifyTitle = String.format(
													"云南通 %s", vn);

											DownLoadManagerUtils.downLoad(
													MainNewsActivity.this, url,
													notifyTitle, "dznews.apk");

											Toast.makeText(
													MainNewsActivity.this,
													"程序在后台下载",
													Toast.LENGTH_SHORT).show();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
				}
			}
			break;
		// Reached only from onCreate when the stored versionCode is greater than the installed
		// one. Unlike REQUEST_CLIENT_VERSION, it does no version comparison and writes neither the
		// check time nor the preferences; the dialog type depends only on the server's updateType.
		case HttpTargets.REQUEST_CLIENT_VERSION_MUST:
			final Map<String, Object> map1 = jsonResult.getData();
			final String des = (String) map1.get("description");
			final String vn = (String) map1.get("versionName");
			final String url = (String) map1.get("downUrl");
			int update = ((Integer) map1.get("updateType"));

			if (update == 2) {
				new AlertDialog.Builder(this)
						.setTitle(String.format("升级提示：强制更新 %s", vn))
						.setIcon(android.R.drawable.ic_dialog_info)
						.setMessage(des)
						.setPositiveButton("确认升级",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										String notifyTitle = String.format(
												"云南通 %s", vn);

										DownLoadManagerUtils.downLoad(
												MainNewsActivity.this, url,
												notifyTitle, "dznews.apk");

										Toast.makeText(MainNewsActivity.this,
												"程序在后台下载",
												Toast.LENGTH_SHORT).show();
										finish();
									}
								})
						.setOnCancelListener(
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										finish();
									}
								}).create().show();
			} else if (update == 1) {
				// 显示更新信息
				new AlertDialog.Builder(this)
						.setTitle(String.format("升级提示：最新版本 %s", vn))
						.setIcon(android.R.drawable.ic_dialog_info)
						.setMessage(des)
						.setPositiveButton("确认升级",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										String notifyTitle = String.format(
												"云南通 %s", vn);

										DownLoadManagerUtils.downLoad(
												MainNewsActivity.this, url,
												notifyTitle, "dznews.apk");

										Toast.makeText(MainNewsActivity.this,
												"程序在后台下载",
												Toast.LENGTH_SHORT).show();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Failures are ignored, so a failed area or version request is not retried while this activity
	 * lives.
	 */
	@Override
	public <T> void httpClientError(T requestCode, HttpUtils.HttpClientResult result) {

	}

	@Override
	public <T> void httpDownLoadProgressUpdate(T requestCode, long curSize,
			long totalSize) {

	}

	/**
	 * One instance is reused for the analytics events sent from onCreate and onDestroy; the object
	 * ID and type are overwritten before each send.
	 */
	private BeHaviorInfo mBeHaviorInfo = new BeHaviorInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is inflated without a parent and given the support FragmentManager before the
		// replace calls further down in onCreate.
		dzClientLayout = (SlideFrameLayout) LayoutInflater.from(this).inflate(
				R.layout.slide_frame_layout, null);
		dzClientLayout.setFmManager(getSupportFragmentManager());
		setContentView(dzClientLayout);

		application = (NewsApplication) getApplication();

		// 获取屏幕信息
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored as width, "X", height in pixels for the current orientation, e.g. "1080X1920".
		UserDeviceInfo.resolution = dm.widthPixels + "X" + dm.heightPixels;

		UserDeviceInfo.uploadUserLog(this, "001", "");
		// 启动网络广播接收器
		networkReceiver = new NetworkReceiver();
		registerReceiver(networkReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

		replaceHeaderContent(new NewsHeaderFragment());
		replaceRightContent(new MenuRightFragment());
		replaceLeftContent(new MenuLeftFragment());

		mLastPosition = -1;

		// 注册定位广播接收器
		IntentFilter filter = new IntentFilter();
		// Registered before the LOCATION message is queued one second later, and unregistered in
		// onDestroy.
		filter.addAction("com.ixsafen.dznews.locationBroadCast");
		registerReceiver(locationReceiver, filter);

		// Resulting start-up order: location at 1 s, areas at 2 s, cache purge at 5 s, and the
		// version check at 10 s when it is queued.
		backHandler.sendEmptyMessageDelayed(LOCATION, 1000);
		backHandler.sendEmptyMessageDelayed(CLEAR_CACHE, 1000 * 5); // 定时清除缓存

		String needUpdate = PreferencesUtils.getString(this, "needUpdate");
		String versionCode = PreferencesUtils.getString(this, "versionCode");

		// If either preference is empty, no forced update is pending, and the normal check runs,
		// subject to the interval kept in clientCheckTime.
		if (TextUtils.isEmpty(needUpdate) || TextUtils.isEmpty(versionCode)) {

			backHandler.sendEmptyMessageDelayed(CHECK_CLIENT_VERSION,
					1000 * 10); // 检查版本
		} else {
			mBeHaviorInfo.setOperateObjID("");
			mBeHaviorInfo.setOperateType("027");
			AnalyticsAgent.setEvent(this, mBeHaviorInfo);
			int version = PackageUtils.getPackageInfo(this).versionCode;
			// For example, stored "15" with installed 12 sends the forced request at once; after
			// the user upgrades to 15 the comparison fails and both preferences are cleared. The
			// stored value is only ever written as String.valueOf of an int.
			if ("1".equals(needUpdate) && Integer.parseInt(versionCode) > version) {
				HttpUtils.httpPost(HttpTargets.REQUEST_CLIENT_VERSION_MUST, this, ResourcesUtils
						.getDataApiUrl(this,
								R.string.config_url_clientVersion),
						"versionCode", version);
			} else {
				PreferencesUtils.setString(this, "needUpdate", "");
				PreferencesUtils.setString(this, "versionCode", "");
			}
		}

		backHandler.sendEmptyMessageDelayed(CHECK_AREA, 1000 * 2); // 检查地区
	}

	@Override
	public void onDestroy() {
		mBeHaviorInfo.setOperateObjID("");
		mBeHaviorInfo.setOperateType("025");
		AnalyticsAgent.setEvent(this, mBeHaviorInfo);
		stopAlertChangeCity = true;
		// A null token removes every queued message, so no scheduled job or back-press reset runs
		// after destruction.
		backHandler.removeCallbacksAndMessages(null);

		// 注销广播接收器
		unregisterReceiver(locationReceiver);
		unregisterReceiver(networkReceiver);

		// Any exception from releasing the touch interception is swallowed so the rest of teardown
		// still runs.
		try {
			dzClientLayout.unRegisterInterceptTouchEvent();
		} catch (Exception e) {
		}

		// Dismissed here so the area-switch dialog is not left attached to a destroyed window.
		if (null != mAlertChangeCity && mAlertChangeCity.isShowing())
			mAlertChangeCity.dismiss();

		ViewGroup vp = (ViewGroup) getWindow().getDecorView();
		vp.removeAllViews();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two presses are needed to exit. The first shows a toast, consumes the key without
		// calling super and queues a reset in 1000 ms; a second press before that reset exits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backCount <= 0) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				backCount++;
				backHandler.sendEmptyMessageDelayed(0, 1000);
				return false;
			} else {

				String areaCode = PackageUtils.getManifestMetaData(this,
						"defaultAreaCode");
				String areaName = PackageUtils.getManifestMetaData(this,
						"defaultAreaName");

				// On exit the current area is reset to the manifest defaults, so the next launch
				// ignores any area picked through the location dialog.
				PreferencesUtils.setString(this, "curAreaCode", areaCode);
				PreferencesUtils.setString(this, "curAreaName", areaName);
				DeviceInfo.areaCode = areaCode;
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		UserDeviceInfo.uploadUserLog(this, "002", "");
		super.onStop();
	}

	/**
	 * Each replace method passes its fragment straight to the shared layout, which places it in
	 * the matching region.
	 */
	public void replaceContent(final Fragment fragment) {
		dzClientLayout.replaceContent(fragment);
	}

	public void replaceHeaderContent(final Fragment fragment) {
		dzClientLayout.replaceHeader(fragment);
	}

	public void replaceLeftContent(final Fragment fragment) {
		dzClientLayout.replaceLeftContent(fragment);
	}

	public void replaceRightContent(final Fragment fragment) {
		dzClientLayout.replaceRightContent(fragment);
	}

	/**
	 * Tab callbacks from Fragment15001 choose the touch-intercept mode: NOTHING here, SLIDE_LEFT
	 * with the right menu, SLIDE_RIGHT with the left menu.
	 */
	@Override
	public void tabHideAll() {
		SlideFramePanel.interceptTouchEvent(this,
				SlideFramePanel.InterceptStatus.NOTHING);
	}

	@Override
	public void tabShowRight() {
		showRightMenu();
		SlideFramePanel.interceptTouchEvent(this,
				SlideFramePanel.InterceptStatus.SLIDE_LEFT);
	}

	@Override
	public void tabShowleft() {
		showLeftMenu();
		SlideFramePanel.interceptTouchEvent(this,
				SlideFramePanel.InterceptStatus.SLIDE_RIGHT);
	}

	@Override
	public void tabItemSelected(final SimpleSlideTabLayout.BaseAdapter adapter, final int position,
			final View view) {

		// The tab title is uploaded as a user-log entry, and the position is logged next to the
		// previous one before it is stored.
		String tabName = adapter.getTabItemTitle(position);
		UserDeviceInfo.uploadUserLog(this, "016", tabName);
		Log.i("tablog",
				adapter.getCount() + "---" + position + "---" + mLastPosition
						+ "---" + tabName);

		mLastPosition = position;
	}

	/**
	 * Acts only when the broadcast province equals the fixed province string and the stored
	 * curAreaName matches none of the city, district or province. It looks up the city and the
	 * district in the stored area map and offers a dialog; on confirm the district is preferred
	 * over the city, and the app restarts with the new area.
	 */
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {

			if (stopAlertChangeCity || isFinishing())
				return;

			final Location location = (Location) intent
					.getSerializableExtra("location");
			// equals is called on the stored value, so curAreaName is expected to be non-null
			// here.
			final String curAreaName = PreferencesUtils.getString(
					MainNewsActivity.this, "curAreaName");

			if ("云南省".equals(location.getProvince())) {
				if (curAreaName.equals(location.getCity())
						|| curAreaName.equals(location.getDistrict())
						|| curAreaName.equals(location.getProvince())) {
					return;
				}

				Map<String, Area> mapArea = DataDao.getInstance().findAreas(
						context);
				// Blank holders that the Fields helpers fill in; an area name that is still empty
				// after lookup means no match was found.
				final Area area = new Area();
				final Area areaDistrict = new Area();

				if (!TextUtils.isEmpty(location.getCity())) {
					Fields.findAreaInfoByName(mapArea, location.getCity(), area);
				}

				if (!TextUtils.isEmpty(location.getDistrict())) {
					Fields.findAreaInfoByName(mapArea, location.getDistrict(),
							areaDistrict);
				}

				if (!TextUtils.isEmpty(area.getAreaName())
						|| !TextUtils.isEmpty(areaDistrict.getAreaName())) {

					// If only the district matched, the city is rebuilt from the district's
					// parentAreaCode, so area holds a city in either case.
					if (TextUtils.isEmpty(area.getAreaName())) {
						Area areaCity = new Area();
						Fields.findAreaInfo(mapArea,
								areaDistrict.getParentAreaCode(), areaCity);
						area.setAreaCode(areaCity.getAreaCode());
						area.setAreaName(areaCity.getAreaName());
						area.setParentAreaCode(areaCity.getParentAreaCode());
						area.setParentId1(areaCity.getParentId1());
					}

					String msg = String
							.format("定位到当前所在城市为：\n%s %s %s\n是否切换到当前定位城市？",
									location.getProvince(),
									location.getCity(),
									location.getDistrict());

					// The district is left out of the message when it had no match, even if the
					// location named one.
					if (TextUtils.isEmpty(areaDistrict.getAreaName())) {
						msg = String.format("定位到当前所在城市为：\n%s %s \n是否切换到当前定位城市？",
								location.getProvince(), location.getCity());
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(context);

					builder.setTitle("切换城市");
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setMessage(msg);
					builder.setPositiveButton("切换",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									String areaCode = "";
									String areaName = "";

									// The district's code and short name win when the district
									// matched; otherwise the city's are used.
									if (TextUtils.isEmpty(areaDistrict
											.getAreaName())) {
										areaCode = area.getAreaCode();
										areaName = area.getShortName();
									} else {
										areaCode = areaDistrict.getAreaCode();
										areaName = areaDistrict.getShortName();
									}

									PreferencesUtils.setString(context,
											"curAreaCode", areaCode);
									PreferencesUtils.setString(context,
											"curAreaName", areaName);

									DeviceInfo.areaCode = areaCode;
									dialog.dismiss();

									// Restarting through LoadingActivity and finishing this
									// instance reloads the content under the new area code.
									Intent intent = new Intent(
											MainNewsActivity.this,
											LoadingActivity.class);
									startActivity(intent);
									finish();
								}
							});

					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					// Kept in a field so onDestroy can dismiss it while it is still showing.
					mAlertChangeCity = builder.create();

					// Checked again because the activity may have started finishing while the
					// dialog was being built.
					if (!isFinishing())
						mAlertChangeCity.show();
				}
			}
		}
	};

	private AlertDialog mAlertChangeCity = null;

	/**
	 * Created by the field initialiser during construction on the main thread, so every message,
	 * including the delayed start-up jobs, runs on that thread.
	 */
	private Handler backHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				// 超时未再次按返回键，重置计数
				backCount = 0;
				break;
			case LOCATION:
				application.requestLocation();
				break;
			case CLEAR_CACHE:
				// 图片缓存超过配置大小时清除
				File imageDir = SDCardUtils.getImageDir(MainNewsActivity.this);

				// cache_size is in megabytes and is multiplied as a long; for example, 50 gives
				// 52428800 bytes. Only the entries directly in the folder are deleted, and
				// File.delete leaves any non-empty subdirectory in place.
				if (imageDir != null && SDCardUtils.getDirSize(imageDir) >= ResourcesUtils
						.getInteger(MainNewsActivity.this, R.integer.cache_size)
						* 1024 * 1024L
						&& imageDir.exists()) {
					File[] files = imageDir.listFiles();
					for (File file : files) {
						file.delete();
					}
				}

				break;
			case CHECK_CLIENT_VERSION:
				long clientCheckTime = PreferencesUtils.getLong(
						MainNewsActivity.this, "clientCheckTime", -1);
				int timeInterval = ResourcesUtils.getInteger(
						MainNewsActivity.this, R.integer.auto_update_time);

				// The result is in milliseconds: the time now, minus the last check, minus the
				// interval in hours. With a 24-hour interval and a check 5 hours ago it is
				// negative, so no request is sent; -1 means no check has been recorded, so a
				// request goes out.
				long hourSpan = new Date().getTime() - clientCheckTime
						- (timeInterval * 60 * 60 * 1000L);
				if (clientCheckTime != -1 && hourSpan < 0) {

				} else {
					HttpUtils.httpPost(
							HttpTargets.REQUEST_CLIENT_VERSION,
							MainNewsActivity.this,
							ResourcesUtils.getDataApiUrl(MainNewsActivity.this,
									R.string.config_url_clientVersion),
							"versionCode",
							PackageUtils.getPackageInfo(MainNewsActivity.this).versionCode);
				}
				break;

			case CHECK_AREA:
				// 获取地区信息,并缓存到本地
				HttpUtils.httpPost(
						HttpTargets.REQUEST_AREAS,
						MainNewsActivity.this,
						ResourcesUtils.getDataApiUrl(MainNewsActivity.this,
								R.string.config_url_areas));
				break;
			case CLOSED_ACTIVITY:

				break;
			default:
				break;
			}
		}
	};
}
