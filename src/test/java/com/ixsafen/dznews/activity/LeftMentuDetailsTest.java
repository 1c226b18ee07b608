/*
 * Checks that a left-menu entry with its own page opens a screen titled after the entry, with that
 * page loaded in a web view, and that back finishes the screen.
 */
package com.ixsafen.dznews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.ixsafen.dznews.fragment.templete.ChannelTestBase;
import com.solrania.ShareSdk.R;

import org.junit.Test;

public class LeftMentuDetailsTest extends ChannelTestBase {

	@Test
	public void aMenuEntryWithItsOwnPageOpensItAndBackCloses() {
		MainNewsActivity main = main();
		tapMenu(main, "走进梁河");
		LeftMentuDetailsActivity page = follow(LeftMentuDetailsActivity.class);
		assertEquals("走进梁河", ((TextView) page.findViewById(R.id.title)).getText().toString());
		// The web view renders nothing here, so the loaded URL is read from its Robolectric
		// shadow.
		assertEquals("http://localhost:18080/page/about/lianghe", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

		page.findViewById(R.id.backBtn).performClick();
		assertTrue(page.isFinishing());
	}
}
