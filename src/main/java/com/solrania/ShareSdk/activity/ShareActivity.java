/*
 * Shows a grid of sharing platforms and shares the ShareEntity passed in the starting intent to
 * whichever platform the user taps. onCreate reads the entity, starts ShareSDK with a key from
 * manifest meta-data, and registers each platform's credentials through initAppKey. It then fills
 * the grid from ShareSDK's platform list, so platform settings are in place before that list is
 * fetched. Tapping a platform runs a silent one-tap share, returns the platform name as the
 * activity result and closes. The back image closes without setting a result.
 */
package com.solrania.ShareSdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solrania.ShareSdk.R;
import com.solrania.ShareSdk.adapter.ShareAdapter;
import com.solrania.ShareSdk.pojo.ShareEntity;
import com.solrania.ShareSdk.shareUtil.OnekeyShare;

import java.util.HashMap;

public class ShareActivity extends Activity implements AdapterView.OnItemClickListener ,View.OnClickListener{
	private GridView gridView;
	private ImageView back;
	private ShareEntity shareEntity;
	/**
	 * Never set to true in this activity, so authorization through the QQ client for sharing stays
	 * off.
	 */
	private boolean shareFromQQLogin = false;
	
	private void showShare(boolean silent, String platform, boolean dialogMode)
	{
		// Reads every field from shareEntity, which onCreate must have set from the intent; there
		// is no null check here.
		final OnekeyShare oks = new OnekeyShare();
        //设置通知栏的图标和标题
        oks.setNotification(R.drawable.icon_logo,  getString(R.string.app_name));
        // title标题，手机窗口中遮挡部分有标题显示出来.
        oks.setTitle(shareEntity.getTitle());
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(shareEntity.getUrl());
        // text是分享文本，所有平台都需要这个字段
        oks.setText(shareEntity.getContent());
        // imageUrl是图片的网络地址
        oks.setImageUrl(shareEntity.getImgPath());
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(shareEntity.getUrl());
        // Site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(shareEntity.getUrl());
        oks.setSilent(silent);
        
        // 设置是否直接使用QQ客户端授权，默认是用，可以通过这个接口关闭
        oks.setShareFromQQAuthSupport(shareFromQQLogin);
        // With a null platform the choice is left to the OnekeyShare screen; onItemClick always
        // passes a name.
        if (platform != null) //分享到一个平台的快捷分享
        {
        	oks.setPlatform(platform);
        }
        if (dialogMode) {
        	oks.setDialogMode();
        }
        
        // 通过OneKeyShareCallback来修改不同平台分享的内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomize());
        
        // From onItemClick this runs with silent true and dialog mode off, and finish is called
        // right after it returns.
        oks.show(this);
	}
	
	public String getManifestMetaData(String key)
	{
		// Stays "" only when the package lookup fails; a key missing from meta-data, or no
		// meta-data at all, makes toString throw a NullPointerException that is not caught here.
		String value="";
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			value=info.metaData.get(key).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Each grid cell stands for one Platform object from the list; the transparent selector hides
	 * the default press highlight, and this activity handles the taps.
	 */
	public void init(Platform[] platformlist)
	{
		gridView=(GridView) findViewById(R.id.gridView);
		ShareAdapter adapter=new ShareAdapter(this, platformlist);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	public void initAppKey(String name, String appId ,String appKey,String appSecret,String redirectUrl)
	{
		// Builds the settings map handed to ShareSDK for one platform; null arguments are stored
		// as null values under their keys.
		HashMap<String, Object> hashMap=new HashMap<String, Object>();
		hashMap.put("AppId", appId);
		hashMap.put("AppKey", appKey);
		hashMap.put("AppSecret", appSecret);
		hashMap.put("RedirectUrl", redirectUrl);
		
		// Only SinaWeibo is registered disabled; for example, initAppKey("SinaWeibo", ...) puts
		// Enable "false", and any other name gets "true".
		if(name.equals("SinaWeibo"))
		{
			hashMap.put("Enable", "false");
		}
		else
		{
			hashMap.put("Enable", "true");
		}
		
		// Only QQ and QZone are set to share through their own client app and to bypass approval;
		// all others get "false" for both.
		if(name.equals("QQ") || name.equals("QZone"))
		{
			hashMap.put("ShareByAppClient", "true");
			hashMap.put("BypassApproval", "true");
		}
		else
		{
			hashMap.put("ShareByAppClient", "false");
			hashMap.put("BypassApproval", "false");
		}
		
		ShareSDK.setPlatformDevInfo(name, hashMap);
	}
	@Override
	public void onClick(View v) {
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share);
		shareEntity=(ShareEntity) getIntent().getSerializableExtra("shareEntity");
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		// Started before any setPlatformDevInfo or getPlatformList call below.
		ShareSDK.initSDK(this, getManifestMetaData("SHARE_SDK_KEY"));
		//各平台的appkey等配置从metaData中读取
		initAppKey(SinaWeibo.NAME, null, getManifestMetaData("SHARE_SINA_WEIBO_APPKEY"), getManifestMetaData("SHARE_SINA_WEIBO_APPSECRET"), getManifestMetaData("SHARE_WEB_URL"));
		initAppKey(TencentWeibo.NAME, null, getManifestMetaData("SHARE_TENCENT_WEIBO_APPKEY"), getManifestMetaData("SHARE_TENCENT_WEIBO_APPSECRET"), getManifestMetaData("SHARE_WEB_URL"));
		// QQ and QZone use the same Tencent app id and key, and the three WeChat targets below
		// share one app id and secret.
		initAppKey(QZone.NAME, getManifestMetaData("SHARE_TENCENT_APPID"), getManifestMetaData("SHARE_TENCENT_APPKEY"), null, null);
		initAppKey(QQ.NAME, getManifestMetaData("SHARE_TENCENT_APPID"), getManifestMetaData("SHARE_TENCENT_APPKEY"), null, null);
		initAppKey(Wechat.NAME, getManifestMetaData("SHARE_WEIXIN_APPID"), null, getManifestMetaData("SHARE_WEIXIN_APPSECRET"), null);
		initAppKey(WechatMoments.NAME, getManifestMetaData("SHARE_WEIXIN_APPID"), null, getManifestMetaData("SHARE_WEIXIN_APPSECRET"), null);
		initAppKey(WechatFavorite.NAME, getManifestMetaData("SHARE_WEIXIN_APPID"), null, getManifestMetaData("SHARE_WEIXIN_APPSECRET"), null);
		init(ShareSDK.getPlatformList());
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Toast.makeText(this, "分享操作正在后台进行…", Toast.LENGTH_SHORT).show();
		// ShareAdapter.getItem returns the Platform at that position.
		Platform p = (Platform) parent.getAdapter().getItem(position);
		if (p == null)
		{
			return;
		}
		String platformName=p.getName();
		showShare(true, platformName, false);
		
		Intent intent=new Intent();
		// Tells the caller which platform was chosen, under the key "platformName".
		intent.putExtra("platformName", platformName);
		setResult(RESULT_OK, intent);
		finish();
	}
}
