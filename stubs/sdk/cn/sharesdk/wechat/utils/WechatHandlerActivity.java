/* Stand-in for ShareSDK 2.x cn.sharesdk.wechat.utils.WechatHandlerActivity, the activity WeChat calls back into.
 * There is no WeChat client in this build; the stand-in does the host's part: it reads the request that its intent
 * carries, in extras of its own naming, calls the matching hook with a WXMediaMessage built from it, then closes.
 *   "wechat.request"  "getMessage"  (WeChat asks the app for a message: the "add tool" button in a chat)
 *                     "showMessage" (WeChat hands the app a message to show)
 *   "wechat.extInfo"  the extInfo of the message's WXAppExtendObject */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
	public static final String EXTRA_REQUEST = "wechat.request", EXTRA_EXT_INFO = "wechat.extInfo";
	public static final String GET_MESSAGE = "getMessage", SHOW_MESSAGE = "showMessage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		WXMediaMessage msg = new WXMediaMessage();
		if (request.hasExtra(EXTRA_EXT_INFO)) {
			WXAppExtendObject obj = new WXAppExtendObject();
			obj.extInfo = request.getStringExtra(EXTRA_EXT_INFO);
			msg.mediaObject = obj;
		}
		if (GET_MESSAGE.equals(request.getStringExtra(EXTRA_REQUEST))) {
			onGetMessageFromWXReq(msg);
		} else if (SHOW_MESSAGE.equals(request.getStringExtra(EXTRA_REQUEST))) {
			onShowMessageFromWXReq(msg);
		}
		finish();
	}

	/** WeChat asks the app for a message (the "add tool" button in a chat). */
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	/** WeChat hands the app a message to show. */
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
