/* Stand-in for ShareSDK 2.x cn.sharesdk.framework.Platform: a share cannot reach the real network here,
 * so share() checks the platform is enabled and there is something to share, records the params in
 * `shared` (for tests to read) and reports the outcome to the PlatformActionListener. */
package cn.sharesdk.framework;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class Platform {
	public static final int ACTION_SHARE = 9;

	/** Every share this platform accepted, oldest first. */
	public final List<ShareParams> shared = Collections.synchronizedList(new ArrayList<ShareParams>());
	private PlatformActionListener listener;

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void share(ShareParams params) {
		PlatformActionListener l = listener;
		if (!ShareSDK.isEnabled(getName())) {
			if (l != null) l.onError(this, ACTION_SHARE, new IllegalStateException(getName() + " is not initialised or not enabled"));
			return;
		}
		if (params == null || (TextUtils.isEmpty(params.getText()) && TextUtils.isEmpty(params.getTitle())
				&& TextUtils.isEmpty(params.getUrl()) && TextUtils.isEmpty(params.getImageUrl()))) {
			if (l != null) l.onError(this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
			return;
		}
		shared.add(params);
		// The listener runs on the caller's thread before share returns; the real ShareSDK calls
		// back later from its own thread.
		if (l != null) l.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
	}

	/** The fields of one share. */
	public static class ShareParams {
		private String title, titleUrl, text, imageUrl, url, site, siteUrl;

		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public String getTitleUrl() { return titleUrl; }
		public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
		public String getText() { return text; }
		public void setText(String text) { this.text = text; }
		public String getImageUrl() { return imageUrl; }
		public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
		public String getUrl() { return url; }
		public void setUrl(String url) { this.url = url; }
		public String getSite() { return site; }
		public void setSite(String site) { this.site = site; }
		public String getSiteUrl() { return siteUrl; }
		public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
	}
}
