/*
 * Gives OnekeyShare a per-platform hook that leaves the share parameters of every platform as they
 * were set.
 */
package com.solrania.ShareSdk.activity;

import cn.sharesdk.framework.Platform;

import com.solrania.ShareSdk.shareUtil.ShareContentCustomizeCallback;

public class ShareContentCustomize implements ShareContentCustomizeCallback {

	// 不修改任何平台的分享内容
	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
	}

}
