/*
 * Shows one news item. onCreate builds the controls and posts a detail request, and
 * httpClientSuccess routes each reply by its integer tag to update the web page, the like and
 * dislike counts, the comment count and the comment input. Clicks either act locally through
 * DataDao (the favourite toggle and the already-liked checks) or post further requests, whose
 * replies come back through the same callback. detailData stays null until the detail reply
 * arrives, and sharing is refused until then. Error and download-progress callbacks do nothing.
 */
package com.ixsafen.dznews.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrania.ShareSdk.R;
import com.solrania.ShareSdk.activity.ShareActivity;
import com.solrania.ShareSdk.pojo.ShareEntity;
import com.ixsafen.dznews.dao.DataDao;
import com.ixsafen.dznews.pojo.JsonResult;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.HttpTargets;
import com.ixsafen.dznews.utils.HttpUtils;
import com.ixsafen.dznews.utils.JsonUtils;
import com.ixsafen.dznews.utils.PackageUtils;
import com.ixsafen.dznews.utils.ResourcesUtils;
import com.ixsafen.dznews.utils.WebViewUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * 新闻详情(单图/文字 10001、小视频 10004): 网页正文、赞/踩、评论、分享、收藏
 */
public class NewsDetailsActivity extends Activity implements View.OnClickListener,
		DialogInterface.OnClickListener, HttpUtils.HttpClientHandler {
	/**
	 * The item passed in the "news" extra. Every handler reads its "id", so the extra must contain
	 * one.
	 */
	private Map news;
	/**
	 * The data map of the detail reply; it stays null until that reply arrives.
	 */
	private Map detailData;
	private DataDao dataDao;
	private WebView localWebView;
	private ProgressBar loadingHPb;
	private ImageView saveBtn;
	private TextView zangNum;
	private TextView caiNum;
	private ViewGroup commentLayout;
	private TextView commentNum;
	private View pinglunBtn;
	private View pinlunSubmitLayout;
	private EditText pinlunText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dz_news_details);
		news = (Map) getIntent().getSerializableExtra("news");
		dataDao = DataDao.getInstance();

		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.shareBtn).setOnClickListener(this);
		saveBtn = (ImageView) findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(this);
		// The heart shows whether this id is already stored in the local favourites.
		saveBtn.setImageResource(dataDao.existCollect(this, news.get("id").toString())
				? R.drawable.icon_heart_blue : R.drawable.icon_heart_gray);

		findViewById(R.id.zangBtn).setOnClickListener(this);
		findViewById(R.id.caiBtn).setOnClickListener(this);
		zangNum = (TextView) findViewById(R.id.zangNum);
		caiNum = (TextView) findViewById(R.id.caiNum);

		commentLayout = (ViewGroup) findViewById(R.id.commentLayout);
		commentLayout.setOnClickListener(this);
		// The comment controls stay hidden unless the detail reply allows comments.
		commentLayout.setVisibility(View.GONE);
		commentNum = (TextView) findViewById(R.id.commentNum);
		pinglunBtn = findViewById(R.id.pinglunBtn);
		pinglunBtn.setOnClickListener(this);
		pinglunBtn.setVisibility(View.GONE);
		// 提交评论的View和文本输入框
		pinlunSubmitLayout = getLayoutInflater().inflate(R.layout.dz_news_comment_submit, null);
		pinlunText = (EditText) pinlunSubmitLayout.findViewById(R.id.pinglunText);

		loadingHPb = (ProgressBar) findViewById(R.id.loadingHPb);
		localWebView = (WebView) findViewById(R.id.localWebView);
		WebViewUtils.initWebView(localWebView, this, new WebViewUtils.DefaultWebViewClientHandler() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is shown on every progress step and hidden again at 100.
				loadingHPb.setVisibility(View.VISIBLE);
				loadingHPb.setProgress(newProgress);
				if (newProgress == 100) {
					loadingHPb.setVisibility(View.GONE);
				}
			}
		});
		// 正文字号: 设置中选的 1..5 (3 为一般)
		localWebView.getSettings().setTextZoom(100 + (DeviceInfo.fontsize - 3) * 20);

		// The reply arrives in httpClientSuccess with the tag REQUEST_NEWS.
		HttpUtils.httpPost(
				HttpTargets.REQUEST_NEWS,
				this,
				ResourcesUtils.getDataApiUrl(this, R.string.config_url_newsDetails),
				"newsId", news.get("id"), "newsType", news.get("newsType"));
	}

	@Override
	public void onClick(View v) {
		String newsId = news.get("id").toString();
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.zangBtn:
			// A local record of an earlier like by this user blocks a second request. That record
			// is written only after the server accepts the like.
			if (dataDao.existZang(this, newsId, DeviceInfo.userId)) {
				Toast.makeText(this, "您已经赞过了", Toast.LENGTH_SHORT).show();
			} else {
				HttpUtils.httpPost(HttpTargets.REQUEST_ZANG, this,
						ResourcesUtils.getDataApiUrl(this, R.string.config_url_praise),
						"newsId", newsId, "type", "zang");
			}
			break;
		case R.id.caiBtn:
			// Same check as for likes, made against the local dislike record.
			if (dataDao.existCai(this, newsId, DeviceInfo.userId)) {
				Toast.makeText(this, "您已经踩过了", Toast.LENGTH_SHORT).show();
			} else {
				HttpUtils.httpPost(HttpTargets.REQUEST_CAI, this,
						ResourcesUtils.getDataApiUrl(this, R.string.config_url_praise),
						"newsId", newsId, "type", "cai");
			}
			break;
		case R.id.commentLayout:
			Intent comment = new Intent(this, CommentsListActivity.class);
			comment.putExtra("newsId", newsId);
			startActivity(comment);
			break;
		case R.id.pinglunBtn:
			// A view can have only one parent, so the shared layout is detached from the previous
			// dialog before the new dialog takes it.
			ViewGroup pv = (ViewGroup) pinlunSubmitLayout.getParent();
			if (pv != null)
				pv.removeView(pinlunSubmitLayout);
			new AlertDialog.Builder(this).setTitle("写评论").setIcon(R.drawable.icon_write_red)
					.setView(pinlunSubmitLayout).setPositiveButton("提交", this)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Sets the flag back before dismissing, so cancel closes the dialog
							// even after an empty submit was rejected.
							changeDialog(dialog, true);
							dialog.dismiss();
						}
					}).create().show();
			break;
		case R.id.saveBtn:
			// Toggles the favourite. The local record is removed or added at once, and only an
			// addition is reported to the server.
			if (dataDao.existCollect(this, newsId)) {
				dataDao.deleteCollect(this, newsId);
				saveBtn.setImageResource(R.drawable.icon_heart_gray);
				Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
			} else {
				dataDao.insertCollect(this, newsId, JsonUtils.toJson(news), "10002");
				saveBtn.setImageResource(R.drawable.icon_heart_blue);
				Toast.makeText(this, "添加收藏", Toast.LENGTH_SHORT).show();
				HttpUtils.httpPost(HttpTargets.UPLOAD_COLLECTION_CONTENT, this,
						ResourcesUtils.getDataApiUrl(this, R.string.config_url_upload_collection),
						"newsId", newsId);
			}
			break;
		case R.id.shareBtn:
			if (detailData == null) {
				Toast.makeText(this, "新闻数据尚未加载完成，请稍后分享", Toast.LENGTH_SHORT).show();
				return;
			}
			ShareEntity shareEntity = new ShareEntity();
			shareEntity.setTitle((String) detailData.get("title"));
			shareEntity.setContent((String) detailData.get("description"));
			shareEntity.setUrl((String) detailData.get("shareUrl"));
			String imgPath = null;
			// imgUrl may be a single string or a list, and a list contributes its first entry. An
			// empty result falls back to the LOGO_URL manifest value.
			if (detailData.get("imgUrl") instanceof String) {
				imgPath = (String) detailData.get("imgUrl");
			} else if (detailData.get("imgUrl") instanceof List && !((List) detailData.get("imgUrl")).isEmpty()) {
				imgPath = (String) ((List) detailData.get("imgUrl")).get(0);
			}
			shareEntity.setImgPath(!TextUtils.isEmpty(imgPath) ? imgPath
					: PackageUtils.getManifestMetaData(this, "LOGO_URL"));
			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra("shareEntity", shareEntity);
			// The platform the user picked comes back in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cleared first, so an empty comment leaves the dialog open with its input kept.
		changeDialog(dialog, false);

		String body = pinlunText.getText().toString().trim();
		if (TextUtils.isEmpty(body)) {
			Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
		} else {
			HttpUtils.httpPost(HttpTargets.REQUEST_SUBMIT_COMMENT, this,
					ResourcesUtils.getDataApiUrl(this, R.string.config_url_comment_submit),
					"newsId", news.get("id").toString(), "content", body);
			// Set back only after a successful submit, so the dismiss that follows closes the
			// dialog.
			changeDialog(dialog, true);
			dialog.dismiss();
			Toast.makeText(this, "评论提交中...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 对话框close变量修改: 内容为空时不关闭对话框
	 */
	private void changeDialog(DialogInterface dialog, boolean close) {
		try {
			// Writes mShowing, a field declared in the superclass of the dialog's runtime class.
			// Any lookup or access failure is printed, and the call then has no further effect.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, close);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public <T> void httpClientSuccess(T tag, HttpUtils.HttpClientResult httpClientResult) {
		// A body that does not parse gives null, and the reply is dropped. A reply marked
		// unsuccessful only shows its message.
		JsonResult jsonResult = JsonUtils.jsonToObject(httpClientResult.getBody(), JsonResult.class);
		if (jsonResult != null) {
			if (!jsonResult.isSuccess()) {
				Toast.makeText(this, jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Map data = jsonResult.getData();
				// The tag is the integer that was passed to httpPost, and it decides how the data
				// map is used.
				switch ((Integer) tag) {
				case HttpTargets.REQUEST_NEWS:
					detailData = data;
					localWebView.loadUrl((String) data.get("url"));
					zangNum.setText(data.get("like").toString());
					caiNum.setText(data.get("hate").toString());
					// Only a canComment of exactly 1 shows the comment count and the comment
					// buttons.
					if ((Integer) data.get("canComment") == 1) {
						commentNum.setText(data.get("commentCount").toString());
						commentLayout.setVisibility(View.VISIBLE);
						pinglunBtn.setVisibility(View.VISIBLE);
					}
					break;
				case HttpTargets.REQUEST_ZANG:
					// Recorded locally only now, so a like that failed can be retried.
					dataDao.insertZang(this, news.get("id").toString(), DeviceInfo.userId);
					zangNum.setText(data.get("like").toString());
					break;
				case HttpTargets.REQUEST_CAI:
					dataDao.insertCai(this, news.get("id").toString(), DeviceInfo.userId);
					caiNum.setText(data.get("hate").toString());
					break;
				case HttpTargets.REQUEST_SUBMIT_COMMENT:
					// Increments the displayed count instead of reloading it, so "12" becomes
					// "13".
					commentNum.setText(String.valueOf(Integer.parseInt(commentNum.getText().toString()) + 1));
					pinlunText.setText("");
					Toast.makeText(this, "评论提交成功", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}

	@Override
	public <T> void httpClientError(T tag, HttpUtils.HttpClientResult httpClientResult) {

	}

	@Override
	public <T> void httpDownLoadProgressUpdate(T tag, long bytesRead, long totalBytes) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the share screen reports the share to the server.
		switch (resultCode) {
		case RESULT_OK:
			String platform = data.getExtras().getString("platformName");
			String channel = "";
			// Each assignment keeps the earlier value unless its own name matches, so an
			// unrecognised platform sends an empty channel.
			channel = platform.equals("QZone") ? "qzone" : channel;
			channel = platform.equals("QQ") ? "tenq" : channel;
			channel = platform.equals("Wechat") || platform.equals("WechatMoments")
					|| platform.equals("WechatFavorite") ? "weixin" : channel;
			HttpUtils.httpPost(HttpTargets.UPLOAD_SHARE_CONTENT, this,
					ResourcesUtils.getDataApiUrl(this, R.string.config_url_upload_share),
					"newsId", news.get("id"), "channel", channel);
			break;
		default:
			break;
		}
	}
}
