/*
 * Shows an about page in a WebView. onCreate posts a news-detail request whose id comes from
 * manifest meta-data, and httpClientSuccess stores the returned map in news and loads its url. The
 * share button builds a ShareEntity from that same map and opens the share screen for a result.
 * onActivityResult then reports the chosen platform as a channel code. Sharing and reporting both
 * read news, so they depend on the detail request having succeeded first.
 */
package com.ixsafen.dznews.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.solrania.ShareSdk.R;
import com.solrania.ShareSdk.activity.ShareActivity;
import com.solrania.ShareSdk.pojo.ShareEntity;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.utils.HttpTargets;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.PackageUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AboutUsMainActivity extends Activity implements View.OnClickListener,HttpUtils.HttpClientHandler{

    private View backBtn;
    private View shareBtn;
    private WebView mWebview;

    /**
     * Detail map from the server reply. It stays null until a successful REQUEST_NEWS reply
     * arrives, and the share button checks it before use.
     */
    private Map news;

    @Override
    public <T> void httpClientSuccess(T requestId, HttpUtils.HttpClientResult result) {
        // A null parse result or an unsuccessful flag leaves news unchanged and the page blank,
        // with no message shown.
        JsonResult jsonResult = JsonUtils.jsonToObject(result.getBody(), JsonResult.class);
        if (jsonResult!=null) {
            if (jsonResult.isSuccess()) {
                // requestId is the Integer passed as the first argument to HttpUtils.httpPost, so
                // it matches the HttpTargets constants. The UPLOAD_SHARE_CONTENT reply sent from
                // onActivityResult passes through this switch with no effect.
                switch ((Integer) requestId) {
                    case HttpTargets.REQUEST_NEWS:
                        news = jsonResult.getData();
                        if (news!=null) {
                            String url = (String) news.get("url");
                            // The WebView shows the page at the url field of the detail map.
                            mWebview.loadUrl(url);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Errors are ignored, so a failed request leaves news null and sharing keeps showing the
     * not-loaded toast.
     */
    @Override
    public <T> void httpClientError(T requestId, HttpUtils.HttpClientResult result) {

    }

    @Override
    public <T> void httpDownLoadProgressUpdate(T requestId, long downloadSize, long totalSize) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backBtn:
                this.finish();
                break;
            case R.id.shareBtn:
                // Guards against sharing before the detail reply has arrived.
                if (news==null){
                    Toast.makeText(this,"数据尚未加载完成，请稍后分享",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, ShareActivity.class);
                ShareEntity shareEntity = new ShareEntity();
                shareEntity.setTitle((String)news.get("title"));
                shareEntity.setContent((String) news.get("description"));
                shareEntity.setUrl((String) news.get("shareUrl"));

                //资讯内容图片路径
                List imgPaths;
                // imgUrl may arrive as a single string or as a list; a string is wrapped so both
                // cases go through the same first-element check below.
                if(news.get("imgUrl") instanceof String){
                    imgPaths = new ArrayList<String>();
                    imgPaths.add(news.get("imgUrl"));
                }else {
                    imgPaths = (List) news.get("imgUrl");
                }
                //资讯内容图片路径：
                if(imgPaths!=null && imgPaths.size()>0){
                    // Only the first image is shared, so a list [a.jpg, b.jpg] yields a.jpg. An
                    // empty or missing list falls back to the LOGO_URL manifest meta-data.
                    shareEntity.setImgPath(imgPaths.get(0).toString());
                }else {
                    shareEntity.setImgPath(PackageUtils.getManifestMetaData(this,"LOGO_URL"));
                }

                intent.putExtra("shareEntity",shareEntity);
                // Request code 1 is not checked in onActivityResult, which acts on any RESULT_OK.
                startActivityForResult(intent,1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dz_news_aboutus);

        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);

        shareBtn = findViewById(R.id.shareBtn);
        shareBtn.setOnClickListener(this);

        mWebview  = (WebView) findViewById(R.id.webView);
        // JavaScript is enabled so the loaded page can run its scripts.
        mWebview .getSettings().setJavaScriptEnabled(true);

        // The trailing arguments are key/value pairs: newsId comes from the ABOUTUS_URL_ID
        // meta-data and newsType is fixed at 10001.
        HttpUtils.httpPost(HttpTargets.REQUEST_NEWS,this,ResourcesUtils.getDataApiUrl(this,R.string
                        .config_url_newsDetails),
                        "newsId", PackageUtils.getManifestMetaData(this, "ABOUTUS_URL_ID"),"newsType","10001");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 分享统计
            String platform = data.getExtras().getString("platformName");
            // Each ternary keeps the previous value unless its platform matches, so the last match
            // wins. For example, Wechat maps to weixin and QQ maps to tenq, while an unlisted
            // platform posts an empty channel.
            String channel = "";
            channel = platform.equals("QZone") ? "qzone" : channel;
            channel = platform.equals("QQ") ? "tenq" : channel;
            channel = platform.equals("Wechat") || platform.equals("WechatMoments")
                    || platform.equals("WechatFavorite") ? "weixin" : channel;
            HttpUtils.httpPost(HttpTargets.UPLOAD_SHARE_CONTENT, this, ResourcesUtils.getDataApiUrl(this, R.string.config_url_upload_share),
                    "newsId", news.get("id"), "channel", channel);
        }
    }
}
