/*
 * Opens the web channel from the left menu and checks that its activity loads the channel's
 * outside link into the WebView. Back then walks the WebView's history before closing the
 * activity, while other keys are left unhandled.
 */
package com.ixsafen.dznews.fragment.templete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.ixsafen.dznews.activity.MainNewsActivity;
import com.ixsafen.dznews.activity.templete.Activity11004;
import com.solrania.ShareSdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class Fragment11004Test extends ChannelTestBase {

	private static final String OUT_LINK = "http://localhost:18080/page/web/lianghe";

	@Test
	public void webChannelLoadsItsOutLinkAndBackStepsThroughThePages() {
		MainNewsActivity main = main();
		tapMenu(main, "梁河网");
		Activity11004 web = follow(Activity11004.class);
		WebView webView = (WebView) web.findViewById(R.id.webView);
		ShadowWebView page = shadowOf(webView);
		assertEquals(OUT_LINK, page.getLastLoadedUrl());

		// Two history entries leave one page to go back to: the first back returns to OUT_LINK and
		// keeps the activity open, and the second finds no earlier page and finishes it.
		page.pushEntryToHistory(OUT_LINK);
		page.pushEntryToHistory("http://localhost:18080/page/news/1001");
		// A key other than back returns false, which leaves the default handling to the system.
		assertFalse(web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(OUT_LINK, webView.getUrl());
		assertFalse(web.isFinishing());
		web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(web.isFinishing());
	}
}
