/*
 * Handles requests that the WeChat client sends to this app through ShareSDK's WeChat handler base
 * class. A request for an app message just relaunches this app's launch activity. A request to
 * show a message toasts the extra info of an app-extension object, and any other message kind
 * shows nothing.
 */
package com.solrania.ShareSdk.activity.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	/**
	 * 处理微信发出的向第三方应用请求app message
	 * <p>
	 * 在微信客户端中的聊天页面有“添加工具”，可以将本应用的图标添加到其中 此后点击图标，下面的代码会被执行。这里仅仅只是打开自己而已
	 */
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
	}

	/**
	 * 处理微信向第三方应用发起的消息
	 * 
	 * @param msg
	 *            微信传过来的消息，SDK将该对象封装好了，此处直接展示出来
	 * 
	 * 此处用Toast的方式加以输出
	 */
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// The null and type checks come before the cast, so other media kinds are skipped instead
		// of throwing.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
