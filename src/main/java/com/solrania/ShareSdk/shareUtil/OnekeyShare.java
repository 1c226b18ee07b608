package com.solrania.ShareSdk.shareUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.solrania.ShareSdk.R;

import java.util.HashMap;

/**
 * A small onekeyshare: a silent share to one platform. The outcome is toasted through the
 * application context, because the calling activity finishes straight after show().
 */
public class OnekeyShare {
	private String title, titleUrl, text, imageUrl, url, site, siteUrl;
	private boolean silent;
	private String platform;
	private ShareContentCustomizeCallback customizeCallback;

	/** The outcome is shown as a toast instead of a notification, so the icon and title are not used. */
	public void setNotification(int iconResId, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/** There is no QQ client to authorise with in this build, so this has no effect. */
	public void setShareFromQQAuthSupport(boolean support) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/** There is no edit page in this build (only silent shares), so this has no effect. */
	public void setDialogMode() {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void show(Context context) {
		if (!silent || platform == null) {
			throw new UnsupportedOperationException("only a silent share to one platform is supported");
		}
		final Context app = context.getApplicationContext();
		Platform p = ShareSDK.getPlatform(platform);
		if (p == null) {
			toast(app, R.string.share_failed);
			return;
		}
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setTitleUrl(titleUrl);
		params.setText(text);
		params.setImageUrl(imageUrl);
		params.setUrl(url);
		params.setSite(site);
		params.setSiteUrl(siteUrl);
		if (customizeCallback != null) {
			customizeCallback.onShare(p, params);
		}
		p.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				toast(app, R.string.share_completed);
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				toast(app, R.string.share_failed);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				toast(app, R.string.share_canceled);
			}
		});
		p.share(params);
	}

	/** Platforms may report from any thread; toasts go through the main thread. */
	private static void toast(final Context app, final int resId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(app, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
