/* Stand-in for ShareSDK 2.x cn.sharesdk.wechat.utils.WechatHandlerActivity, the activity WeChat calls back into.
 * There is no WeChat client in this build to send requests, so it closes itself; subclasses override the two hooks. */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

	/** WeChat asks the app for a message (the "add tool" button in a chat). */
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	/** WeChat hands the app a message to show. */
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
