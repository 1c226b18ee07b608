package com.solrania.ShareSdk.shareUtil;

import cn.sharesdk.framework.Platform;

/** Lets the caller change the share fields per platform just before a share. */
public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
