/*
 * Shows the image cache size, the news font size and the app version, and lets the user clear the
 * cache, switch push on or off, open the feedback or font-size screens, and check for a newer
 * client. The version check sends the installed versionCode under REQUEST_CLIENT_UPDATE; the
 * success callback compares it with the server's versionCode and offers a dialog that hands the
 * download URL to DownLoadManagerUtils. Push state is kept in preferences as pushStatus and passed
 * to PushManager by the switch callbacks. Font size lives in the static DeviceInfo.fontsize,
 * loaded from preferences in onCreate and written back on each resume.
 */
package com.ixsafen.dznews.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyraren.action.BaseAction;
import com.cyraren.action.CacheAction;
import com.cyraren.help.ImageLoaderUtil;
import com.igexin.sdk.PushManager;
import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.DownLoadManagerUtils;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.PackageUtils;
import com.ixsafen.dznews.utils.PreferencesUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;
import com.ixsafen.dznews.utils.SDCardUtils;
import com.ixsafen.dznews.widget.SwitchButton;

import java.io.File;
import java.util.Map;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class SettingActivity extends Activity implements View.OnClickListener, HttpUtils.HttpClientHandler, SwitchButton.SwitchButtonListener {
    /**
     * Tags the version check so the callbacks hide the progress bar and read a release map only
     * for this request.
     */
    private final int REQUEST_CLIENT_UPDATE = 1000;
	ViewGroup backBtn;
	SwitchButton pushButton;
	TextView title;
	ProgressBar clientPb;
	TextView cacheText;
	Button clearCacheBtn;
	ViewGroup feedback;
	ViewGroup fontsizesetting;
	TextView clientFontSize;
	TextView clientVersion;
	ViewGroup updateClient;
	/**
	 * Installed package info, set in onCreate; its versionCode is both sent to the server and
	 * compared with the reply.
	 */
	PackageInfo clintInfo;
	
	//真实数据分析
	private BeHaviorInfo  mBeHaviorInfo = new BeHaviorInfo();
	
	/**
	 * Adds the image directory size to the image loader cache size in bytes, then shows whole KB
	 * below 1 MiB and whole MB above, by integer division: 500,000 bytes gives 488 KB, 1,500,000
	 * gives 1 M, and under 1024 bytes gives 0 KB.
	 */
	private void setCacheText() {
		long cachesize = SDCardUtils.getDirSize(SDCardUtils.getImageDir(this)) + ImageLoaderUtil.getCacheSize();
		if (cachesize > 0) {
			if (cachesize < 1024 * 1024) {
				cacheText.setText(String.format("当前缓存：%s KB", cachesize / 1024));
			} else {
				cacheText.setText(String.format("当前缓存：%s M", cachesize / 1024 / 1024));
			}
		} else {
			cacheText.setText("当前缓存：0 KB");
		}
	}
	
	/**
	 * Values outside 1 to 5 leave the label as it was.
	 */
	private void setNewsFontSize(int fontval) {
		switch (fontval) {
			case 1:
				clientFontSize.setText("特小");
				break;
			case 2:
				clientFontSize.setText("小");
				break;
			case 3:
				clientFontSize.setText("一般");
				break;
			case 4:
				clientFontSize.setText("大");
				break;
			case 5:
				clientFontSize.setText("特大");
				break;
		}
	}
	
	@Override
	public <T> void httpClientError(T what, HttpUtils.HttpClientResult response) {
		Toast.makeText(SettingActivity.this, "网络无法访问", Toast.LENGTH_SHORT).show();
		// The toast appears for every failed request; only the version check also hides the
		// progress bar.
		switch ((Integer) what) {
			case REQUEST_CLIENT_UPDATE:
				clientPb.setVisibility(View.GONE);
				break;
		}
		
	}
	
	@Override
	public <T> void httpClientSuccess(T what, HttpUtils.HttpClientResult response) {
		switch ((Integer) what) {
			case REQUEST_CLIENT_UPDATE:
				clientPb.setVisibility(View.GONE);
				break;
		}
		// The body is parsed for any request code, but only REQUEST_CLIENT_UPDATE has a success
		// branch.
		JsonResult jsonResult = JsonUtils.jsonToObject(response.getBody(), JsonResult.class);
		if (jsonResult != null) {
			if (!jsonResult.isSuccess()) {
				Toast.makeText(SettingActivity.this, jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				switch ((Integer) what) {
					case REQUEST_CLIENT_UPDATE:
						final Map release = jsonResult.getData();
						// The server's versionCode is read as an Integer from the data map:
						// installed 12 and server 13 opens the dialog, while server 12 gives the
						// up-to-date toast.
						if (clintInfo.versionCode < (Integer) release.get("versionCode")) {
							final String versionName = (String) release.get("versionName");
							String pushInfo = (String) release.get("description");
							final String url = (String) release.get("downUrl");
							new AlertDialog.Builder(this).setTitle(String.format("升级提示：最新版本 %s", versionName)).setIcon(android.R.drawable.ic_dialog_info).setMessage(pushInfo).setPositiveButton("确认升级", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String clientNname = String.format("云南通 %s", versionName);
									// Passes the URL to DownLoadManagerUtils with a display title
									// and the file name dznews.apk.
									DownLoadManagerUtils.downLoad(SettingActivity.this, url, clientNname, "dznews.apk");
									Toast.makeText(SettingActivity.this, "程序在后台下载", Toast.LENGTH_SHORT).show();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							}).create().show();
						} else {
							Toast.makeText(SettingActivity.this, "当前系统已经是最新版本", Toast.LENGTH_SHORT).show();
						}
						break;
				}
				
			}
			
			
		}
	}
	
	@Override
	public <T> void httpDownLoadProgressUpdate(T what, long progress, long total) {
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.backBtn:
			SettingActivity.this.finish();
			break;
			case R.id.clearCacheBtn:
				// Only direct entries of the image directory are deleted, and the success toast
				// appears only if that directory exists.
				File imgFile = SDCardUtils.getImageDir(SettingActivity.this);
				if (imgFile.exists()) {
					File[] files = imgFile.listFiles();
					for (File file : files) {
						file.delete();
					}
					setCacheText();
					Toast.makeText(SettingActivity.this, "清除缓存成功", Toast.LENGTH_SHORT).show();
				}
				// The CacheAction listener calls setCacheText again whenever the action reports an
				// update.
				CacheAction cacheAction = new CacheAction(SettingActivity.this);
				cacheAction.setOnActionListener(new BaseAction.OnActionListener() {
					@Override
					public void onUpdate(Object result) {
						setCacheText();
					}
				});
				cacheAction.execute();
				break;
			case R.id.feedback:
				startActivity(new Intent(SettingActivity.this, FeedBackActivity.class));
				break;
			case R.id.fontsizesetting:
				startActivity(new Intent(SettingActivity.this, FontSizeSettingActivity.class));
				break;
			case R.id.updateClient:
				// The progress bar shown here is hidden again by either callback for
				// REQUEST_CLIENT_UPDATE.
				clientPb.setVisibility(View.VISIBLE);
				HttpUtils.httpGet(REQUEST_CLIENT_UPDATE, SettingActivity.this, ResourcesUtils.getDataApiUrl(this, R.string.config_url_clientVersion), "versionCode", clintInfo.versionCode);
				break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dz_setting);
		backBtn = findViewById(R.id.backBtn);
		pushButton = findViewById(R.id.pushSwitchBtn);
		title = findViewById(R.id.title);
		backBtn.setOnClickListener(this);
		title.setText("设置");
		clientPb = findViewById(R.id.clientPb);
		cacheText = findViewById(R.id.cacheText);
		clearCacheBtn = findViewById(R.id.clearCacheBtn);
		feedback = findViewById(R.id.feedback);
		fontsizesetting = findViewById(R.id.fontsizesetting);
		clientFontSize = findViewById(R.id.clientFontSize);
		clientVersion = findViewById(R.id.clientVersion);
		updateClient = findViewById(R.id.updateClient);
		clearCacheBtn.setOnClickListener(this);
		feedback.setOnClickListener(this);
		fontsizesetting.setOnClickListener(this);
		updateClient.setOnClickListener(this);
		// A missing pushStatus counts as on; the switch is set before its listener is attached, so
		// restoring the saved state cannot fire the push callbacks.
		String isPush = PreferencesUtils.getString(SettingActivity.this, "pushStatus", "on");
		if ("on".equals(isPush)) {
			pushButton.resetON(false);
		} else {
			pushButton.resetOFF(false);
		}
		pushButton.setOnSwitchListener(this);
		setCacheText();
		clintInfo = PackageUtils.getPackageInfo(SettingActivity.this);
		clientVersion.setText("当前版本：" + clintInfo.versionName);
		// Font size is stored as a string, default "3", which setNewsFontSize shows as the middle
		// size.
		DeviceInfo.fontsize = Integer.parseInt(PreferencesUtils.getString(SettingActivity.this, "fontSize", "3"));
		setNewsFontSize(DeviceInfo.fontsize);
		
		
		//用户行文分析
		mBeHaviorInfo.setOperateObjID("");
		mBeHaviorInfo.setOperateType("999"); //生成用户行为
		AnalyticsAgent.setEvent(this, mBeHaviorInfo);

	}

	@Override
	protected void onPause() {
		super.onPause();

		//用户行为分析
		AnalyticsAgent.onPageEnd(this, "SettingActivity");
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reading the static size on every resume shows and saves any value changed while this
		// screen was paused.
		setNewsFontSize(DeviceInfo.fontsize);
		PreferencesUtils.setString(SettingActivity.this, "fontSize", String.valueOf(DeviceInfo.fontsize));


		//用户行文分析
		AnalyticsAgent.onPageStart(this, "SettingActivity");
		AnalyticsAgent.onResume(this);
	}

	@Override
	public void switchButtonSwitchOff(SwitchButton switchbutton) {
		// The saved pushStatus is what onCreate uses to set the switch the next time the screen
		// opens.
		PreferencesUtils.setString(SettingActivity.this, "pushStatus", "off");
		PushManager.getInstance().stopService(this.getApplicationContext());
	}
	
	@Override
	public void switchButtonSwitchOn(SwitchButton switchbutton) {
		// Writes pushStatus as on so the next onCreate shows the switch on, then starts the push
		// service with the application context.
		PreferencesUtils.setString(SettingActivity.this, "pushStatus", "on");
		PushManager.getInstance().initialize(this.getApplicationContext());

	}

}
