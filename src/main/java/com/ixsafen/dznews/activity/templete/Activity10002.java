/*
 * Hosts a Fragment10002 for the NewsChannel given in the intent extra "channel", under a title bar
 * showing the channel title, and closes at once when that extra is absent. An optional "news" map
 * supplies the share text and link. share() opens ShareActivity for a result, and onActivityResult
 * maps the returned platform name to a short code and posts it with the channel's linked data id.
 * The HttpUtils callbacks are empty, so the outcome of that post is ignored.
 */
package com.ixsafen.dznews.activity.templete;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.ShareSdk.R;
import com.solrania.ShareSdk.activity.ShareActivity;
import com.solrania.ShareSdk.pojo.ShareEntity;
import com.ixsafen.dznews.dao.DataDao;
import com.ixsafen.dznews.fragment.templete.Fragment10002;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.utils.HttpTargets;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.PackageUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;

import java.util.Map;

public class Activity10002 extends FragmentActivity implements HttpUtils.HttpClientHandler,View.OnClickListener{
	NewsChannel channel;
	private Map<String,Object> news;
	View backBtn;
	View shareBtn;
	View collectBtn;
	TextView titleTextView;
	Fragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_templete);
		// Optional: when this extra is missing, share() does nothing.
		news = (Map<String, Object>) getIntent().getSerializableExtra("news");
		channel=(NewsChannel) getIntent().getSerializableExtra("channel");
		if(channel==null){
			// Returning here skips the view setup below, which reads the channel title and would
			// fail on null.
			finish();
			return;
		}
		
		backBtn = findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		shareBtn = findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(this);
		// This button gets the listener, but onClick has no case for its id, so taps on it fall to
		// default.
		collectBtn = findViewById(R.id.saveBtn);
		collectBtn.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(channel.getTitle());
		titleTextView.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.VISIBLE);
		shareBtn.setVisibility(View.VISIBLE);
		
		fragment=new Fragment10002(channel);
		FragmentManager fragmentManager=getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.activityContent, fragment).commit();
		
	}
	private void share(){
		if(news!=null){
			Intent intent = new Intent(this,ShareActivity.class);
			ShareEntity shareEntity = new ShareEntity();
			shareEntity.setTitle((String)news.get("title"));
			String description = (String) news.get("description");
			// Uses the title as content when the description is null or empty.
			shareEntity.setContent(TextUtils.isEmpty(description)?(String)news.get("title"):description);
			// Link order: shareUrl, then url, then the app-wide share URL from DataDao. If all
			// three are empty, the user gets a toast and nothing opens.
			String shareUrl = (String) news.get("shareUrl");
			if(TextUtils.isEmpty(shareUrl)){
				shareUrl = (String) news.get("url");
			}
			if(TextUtils.isEmpty(shareUrl)){
				shareUrl = DataDao.getInstance().getShareUrl();
			}
			if(TextUtils.isEmpty(shareUrl)){
				Toast.makeText(this, "该分享模式目前正在建设中，请您稍后再试！", Toast.LENGTH_SHORT).show();
				return;
			}
			shareEntity.setUrl(shareUrl);
			// The image is always the logo URL from the manifest metadata "LOGO_URL", never an
			// image from the news item.
			shareEntity.setImgPath(PackageUtils.getManifestMetaData(this,"LOGO_URL"));
			intent.putExtra("shareEntity", shareEntity);
			// onActivityResult switches only on the result code, so request code 1 is not checked.
			startActivityForResult(intent, 1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reports the share; null data or a missing "platformName" extra throws in
		// this branch.
		switch (resultCode) {
		case RESULT_OK:
			// report the platform the item was shared to
			String platformName=data.getExtras().getString("platformName");
			// Each line overrides the code only on its own match, so the result is the code for
			// the matching name, or an empty string for any other platform. For example,
			// "WechatMoments" gives "weixin".
			String channel="";
			channel=platformName.equals("QZone")?"qzone"	:channel;
			channel=platformName.equals("QQ")?"tenq":channel;
			channel=platformName.equals("Wechat")?"weixin":channel;
			channel=platformName.equals("WechatMoments")?"weixin":channel;
			channel=platformName.equals("WechatFavorite")?"weixin":channel;
			// this. is required because the local String channel hides the NewsChannel field.
			String mid=this.channel.getLinkedDataId();
			HttpUtils.httpPost(HttpTargets.UPLOAD_SHARE_CONTENT, 
					this,
					ResourcesUtils.getDataApiUrl(this, R.string.config_url_upload_share),
					"mid",mid,
					"channel",channel);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.shareBtn:
			share();
			break;

		default:
			break;
		}
		
	}
	@Override
	public <T> void httpClientSuccess(T taskTag, HttpUtils.HttpClientResult result) {
		
	}
	@Override
	public <T> void httpClientError(T taskTag, HttpUtils.HttpClientResult result) {
	}
	@Override
	public <T> void httpDownLoadProgressUpdate(T taskTag, long cLen, long len) {
		
	}
	
}
