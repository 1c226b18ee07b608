package com.solrania.ShareSdk.shareUtil;

public class ShareCore {
	/** Whether a platform hands shares to its client app. Never in this build: there is no WeChat or QQ client to call, so every platform shares through ShareSDK itself. */
	public static boolean isUseClientToShare(String platformName) {
		return false;
	}
}
