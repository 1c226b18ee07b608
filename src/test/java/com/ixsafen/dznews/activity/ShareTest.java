/*
 * Checks sharing from a news detail page. The share button starts ShareActivity, which lists six
 * platforms, shares the title and page URL on the chosen one and returns its name. The detail page
 * then reports the share to the server under that platform's channel. A second share closed with
 * back returns RESULT_CANCELED.
 */
package com.ixsafen.dznews.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.solrania.ShareSdk.R;
import com.solrania.ShareSdk.activity.ShareActivity;

import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareTest extends DetailsTestBase {

	@Test
	public void aChosenPlatformSharesTheNewsAndIsReportedABackIsACancel() throws Exception {
		NewsDetailsActivity details = open(listItem("newsList", "101", 1001), null, NewsDetailsActivity.class);
		// Waits until the like count reads 0, which shows the details have loaded, before the
		// share button is used.
		waitFor(() -> "0".equals(text(details, R.id.zangNum)));
		details.findViewById(R.id.shareBtn).performClick();
		Intent sharing = nextStarted();
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, sharing).setup().get();
		GridView grid = (GridView) share.findViewById(R.id.gridView);
		assertEquals("[腾讯微博, QQ空间, QQ, 微信好友, 微信朋友圈, 微信收藏]", texts(grid).toString());

		// Position 3 is 微信好友. The result names the platform Wechat, and the report below sends it
		// as channel weixin.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
		Intent result = shadowOf(share).getResultIntent();
		assertEquals("Wechat", result.getStringExtra("platformName"));
		// The last entry in the Wechat platform's list of shares carries the news title and its
		// page URL.
		List<Platform.ShareParams> shared = ShareSDK.getPlatform("Wechat").shared;
		assertEquals("梁河县召开经济工作会议 http://localhost:18080/page/news/1001",
				shared.get(shared.size() - 1).getTitle() + " " + shared.get(shared.size() - 1).getUrl());

		// Handing the result back to the detail page is what makes it report the share to the
		// server.
		shadowOf(details).receiveResult(sharing, Activity.RESULT_OK, result);
		waitFor(() -> server.shares.size() == 1);
		assertEquals("1001 weixin", server.shares.get(0).get("newsId") + " " + server.shares.get(0).get("channel"));

		details.findViewById(R.id.shareBtn).performClick();
		ShareActivity again = Robolectric.buildActivity(ShareActivity.class, nextStarted()).setup().get();
		again.findViewById(R.id.back).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
	}
}
