/*
 * Starts WXEntryActivity the way WeChat would, through an intent naming
 * <package>.wxapi.WXEntryActivity. A getMessage request must finish the activity and start
 * LoadingActivity. A showMessage request must finish it and toast the message's extInfo.
 */
package com.solrania.ShareSdk.activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixsafen.dznews.AppTestBase;
import com.ixsafen.dznews.activity.LoadingActivity;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** WeChat starts <package>.wxapi.WXEntryActivity with its requests. */
public class WXEntryActivityTest extends AppTestBase {

	private WXEntryActivity fromWeChat(String request, String extInfo) {
		Intent intent = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
				.putExtra(WechatHandlerActivity.EXTRA_REQUEST, request);
		if (extInfo != null) {
			intent.putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, extInfo);
		}
		// Android sets targetActivity only for an activity-alias. So this passes only when the
		// manifest declares the wxapi name as an alias of WXEntryActivity.
		String target = app.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity;
		assertEquals(WXEntryActivity.class.getName(), target);
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	@Test
	public void aRequestForAMessageOpensTheAppAndAMessageIsShown() {
		assertTrue(fromWeChat(WechatHandlerActivity.GET_MESSAGE, null).isFinishing());
		assertEquals(LoadingActivity.class.getName(), nextStarted().getComponent().getClassName());

		assertTrue(fromWeChat(WechatHandlerActivity.SHOW_MESSAGE, "梁河新闻：勐养镇茶叶喜获丰收").isFinishing());
		assertEquals("梁河新闻：勐养镇茶叶喜获丰收", ShadowToast.getTextOfLatestToast());
	}
}
