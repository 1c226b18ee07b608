/*
 * Hosts one news channel in a generic template screen. The launching Intent must supply a
 * serialized channel and may supply a news map, which feeds sharing. onCreate wires the back and
 * share buttons and puts a SimpleIndexFragment for the channel into the content area. Tapping
 * share builds a ShareEntity from the news map and starts ShareActivity for a result. When that
 * returns OK, onActivityResult turns the chosen platform name into a channel code and posts it
 * with the channel's linked data id; the three HTTP callbacks have empty bodies, so the upload
 * outcome is not acted on.
 */
package com.ixsafen.dznews.activity.templete;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.ShareSdk.R;
import com.solrania.ShareSdk.activity.ShareActivity;
import com.solrania.ShareSdk.pojo.ShareEntity;
import com.ixsafen.dznews.fragment.templete.SimpleIndexFragment;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.utils.HttpTargets;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.PackageUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通用模板
 */
public class Activity70001 extends FragmentActivity implements HttpUtils.HttpClientHandler,
                                                               View.OnClickListener {
    NewsChannel channel;
    TextView titleTextView;
    View backBtn;
    View shareBtn;
    View collectBtn;
    /**
     * Map of the shown item, read from the Intent's "news" extra; it may be null, and then the
     * share button does nothing.
     */
    private Map news;
    Fragment fragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code; the activity starts a single
        // request, ShareActivity with code 1, so an OK result here comes from that screen.
        switch (resultCode) {
            case Activity.RESULT_OK:
                String platformName = data.getExtras()
                        .getString("platformName");
                String qqChannel = "";
                String wechatChannel= "";
                String wechatFavoriteChannel = "";

                // Each platform name fills at most one of three slots, and a later line keeps a
                // slot's current value unless its own name matches. Example: "WechatMoments"
                // leaves qqChannel empty and sets wechatChannel to "weixin". Any name matching
                // none of the five leaves all three empty.
                qqChannel = platformName.equals("QZone") ? "qzone" : qqChannel;
                qqChannel = platformName.equals("QQ") ? "tenq" : qqChannel;
                wechatChannel = platformName.equals("Wechat") ? "weixin" : wechatChannel;
                wechatChannel = platformName.equals("WechatMoments") ? "weixin" : wechatChannel;
                wechatFavoriteChannel = platformName.equals("WechatFavorite") ? "weixin" : wechatFavoriteChannel;

                String shareChannel = "";

                // Slots are taken in the order QQ, WeChat, WeChat favorites, and the first
                // non-empty one wins; an unmatched name leaves shareChannel empty and that empty
                // value is still posted.
                if(qqChannel != ""){
                    shareChannel = qqChannel;
                }else if(wechatChannel != ""){
                    shareChannel = wechatChannel;
                }else if(wechatFavoriteChannel != ""){
                    shareChannel = wechatFavoriteChannel;
                }

                // Reports the share with the channel's linked data id as "mid"; the reply comes
                // back under the UPLOAD_SHARE_CONTENT code to the empty callbacks below.
                HttpUtils.httpPost(HttpTargets.UPLOAD_SHARE_CONTENT,
                                   this,
                                   ResourcesUtils.getDataApiUrl(this,
                                                                R.string.config_url_upload_share),
                                   "mid",
                                   channel.getLinkedDataId(),
                                   "channel",
                                   shareChannel);

                break;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.shareBtn:
                if(this.news != null) {
                    intent = new Intent(this,
                                        ShareActivity.class);
                    ShareEntity shareEntity = new ShareEntity();
                    String title = (String) this.news.get("title");
                    shareEntity.setTitle(title);
                    String content = (String) this.news.get("description");
                    // An item without a description uses its title as the body text.
                    if(content == null || content.length() == 0) {
                        content = (String) this.news.get("title");
                    }
                    shareEntity.setContent(content);
                    Object imgObject = this.news.get("imgUrl");
                    List<Object> imgList = null;
                    // imgUrl may hold one string or a list; a single string is wrapped into a list
                    // so the first entry can be picked below.
                    if(String.class.isInstance(imgObject)) {
                        imgList = new ArrayList<>();
                        imgList.add(this.news.get("imgUrl"));
                    }
                    else {
                        imgList = (List) this.news.get("imgUrl");
                    }
                    String shareUrl = (String) this.news.get("shareUrl");
                    // The share link prefers shareUrl and falls back to url. With neither, a toast
                    // says this share mode is still being built, and the break leaves the switch
                    // without opening the share screen.
                    if(shareUrl == null || shareUrl.length() == 0) {
                        shareUrl = (String) this.news.get("url");
                    }
                    if(shareUrl == null || shareUrl.length() == 0) {
                        Toast.makeText(this,
                                       "该分享模式目前正在建设中，请您稍后再试！",
                                       Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }
                    shareEntity.setUrl(shareUrl);
                    // With no item image, the LOGO_URL meta-data from the manifest is used as the
                    // picture.
                    if(imgList != null && imgList.size() > 0) {
                        shareEntity.setImgPath(imgList.get(0)
                                                       .toString());
                    }
                    else {
                        shareEntity.setImgPath(PackageUtils.getManifestMetaData(this,
                                                                                "LOGO_URL"));
                    }
                    intent.putExtra("shareEntity",
                                    shareEntity);
                    // The chosen platform comes back in the result's "platformName" extra, handled
                    // in onActivityResult.
                    startActivityForResult(intent,
                                           1);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_templete);
        //拿出页面所需数据
        news = (Map<String, Object>) this.getIntent()
                .getSerializableExtra("news");
        this.channel = (NewsChannel) this.getIntent()
                .getSerializableExtra("channel");
        // Without a channel there is nothing to show, so the activity closes, and return keeps the
        // view setup below from running.
        if(this.channel == null) {
            finish();
            return;
        }
        this.backBtn = this.findViewById(R.id.backBtn);
        this.backBtn.setOnClickListener(this);
        this.shareBtn = this.findViewById(R.id.shareBtn);
        this.shareBtn.setOnClickListener(this);
        this.collectBtn = this.findViewById(R.id.saveBtn);
        this.collectBtn.setOnClickListener(this);
        this.titleTextView = (TextView) this.findViewById(R.id.title);
        this.titleTextView.setText(this.channel.getTitle());
        this.titleTextView.setVisibility(View.VISIBLE);
        this.backBtn.setVisibility(View.VISIBLE);
        this.shareBtn.setVisibility(View.VISIBLE);
        // The fragment gets the channel and fills the activityContent container; replace drops
        // anything already there.
        fragment = new SimpleIndexFragment(channel);
        getSupportFragmentManager().beginTransaction().replace(R.id.activityContent,fragment).commit();
    }

    @Override
    public <T> void httpClientError(T requestCode, HttpUtils.HttpClientResult httpResponse) {

    }

    @Override
    public <T> void httpDownLoadProgressUpdate(T requestCode, long cur, long total) {

    }

    @Override
    public <T> void httpClientSuccess(T requestCode, HttpUtils.HttpClientResult httpResponse) {

    }
}
