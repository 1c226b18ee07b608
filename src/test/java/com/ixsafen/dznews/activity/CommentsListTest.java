/*
 * Checks the comment list of one news item: empty at first, then paged through comments added to
 * the server while the screen is open.
 */
package com.ixsafen.dznews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrania.ShareSdk.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CommentsListTest extends DetailsTestBase {

	/**
	 * The pull-to-refresh list wraps its adapter in a header adapter, and the wrapped one holds
	 * the comments. Null means no adapter has been set yet.
	 */
	private static ListAdapter comments(CommentsListActivity list) {
		HeaderViewListAdapter shown = (HeaderViewListAdapter) ((PullToRefreshListView) list.findViewById(R.id.refreshListView))
				.getRefreshableView().getAdapter();
		return shown == null ? null : shown.getWrappedAdapter();
	}

	@Test
	public void anEmptyListSaysSoPullDownReloadsAndPullUpLoadsTheNextPage() {
		Intent intent = new Intent(app, CommentsListActivity.class).putExtra("newsId", "1002");
		CommentsListActivity list = Robolectric.buildActivity(CommentsListActivity.class, intent).setup().get();
		waitFor(() -> comments(list) != null);
		assertEquals(0, comments(list).getCount());
		assertTrue(list.findViewById(R.id.message).isShown());
		assertEquals("无评论数据", text(list, R.id.message));

		// Seven comments, a minute apart: with five to a page, the reload gives five and pulling
		// up gives the other two.
		for (int i = 1; i <= 7; i++) {
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("newsId", "1002");
			c.put("content", "评论" + i);
			c.put("mobile", "1391234567" + i);
			c.put("date", 1760000000000L + i * 60000);
			server.comments.add(c);
		}
		list.onPullDownToRefresh(null);
		waitFor(() -> comments(list).getCount() == 5);
		list.onPullUpToRefresh(null);
		waitFor(() -> comments(list).getCount() == 7);
		List<String> last = texts(comments(list).getView(6, null, null));
		// The last row holds comment 1, the oldest. Its mobile 13912345671 keeps its first four
		// and last three digits, with the four between masked.
		assertEquals("1391****671", last.get(0));
		// Only the date pattern is checked, because the time zone decides the digits.
		assertTrue(last.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("评论1", last.get(2));
	}
}
