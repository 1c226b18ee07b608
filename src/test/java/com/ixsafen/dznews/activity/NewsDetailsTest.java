/*
 * Covers the news detail screen and what it stores: praise, favourites and comments. Detail
 * screens are reached by tapping a row on the main screen, or by routing a list item fetched from
 * the server through open. Favourites are checked by building NewsCollectActivity afresh and
 * finding the tab whose list uses CollectListAdapter, so the check sees what was stored rather
 * than what a screen kept in memory.
 */
package com.ixsafen.dznews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsafen.dznews.adapter.CollectListAdapter;
import com.ixsafen.dznews.dao.DataDao;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.JsonUtils;
import com.solrania.ShareSdk.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NewsDetailsTest extends DetailsTestBase {

	@Test
	public void aRowTapShowsTheNewsWhoseLikeIsCountedOnceAndWhichCanBeCollected() {
		MainNewsActivity main = startApp();
		// The whole window is searched for the row, so the click lands on the view a user would
		// touch.
		row(main.getWindow().getDecorView(), "梁河县召开经济工作会议").performClick();
		NewsDetailsActivity details = follow(NewsDetailsActivity.class);
		// The praise count reads 0 once the counts have been fetched; waiting for it ensures the
		// page has answered before anything is clicked.
		waitFor(() -> "0".equals(text(details, R.id.zangNum)));
		assertEquals("http://localhost:18080/page/news/1001", shadowOf((WebView) details.findViewById(R.id.localWebView)).getLastLoadedUrl());
		assertEquals("1", text(details, R.id.commentNum));

		details.findViewById(R.id.zangBtn).performClick();
		waitFor(() -> "1".equals(text(details, R.id.zangNum)));
		// The praise is kept locally per news id and userId. The second tap is refused with a
		// toast, and the server's count stays at 1.
		assertTrue(DataDao.getInstance().existZang(details, "1001", DeviceInfo.userId));
		details.findViewById(R.id.zangBtn).performClick();
		assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
		// server.praise maps a news id to an array whose first element counts praises.
		assertEquals(1, server.praise.get("1001")[0]);
		assertEquals("0", text(details, R.id.caiNum));

		details.findViewById(R.id.saveBtn).performClick();
		assertEquals("添加收藏", ShadowToast.getTextOfLatestToast());
		// The toast shows at once, while the save request runs in the background, so the server's
		// record is waited for.
		waitFor(() -> server.collections.size() == 1);
		assertEquals("1001", server.collections.get(0).get("newsId"));
		NewsCollectActivity favourites = Robolectric.buildActivity(NewsCollectActivity.class).setup().get();
		assertNotNull(withText(tab(favourites, CollectListAdapter.class), "梁河县召开经济工作会议"));
	}

	@Test
	public void aFavouriteRowShowsItsOwnVideoMarkAndPicturesOnly() throws Exception {
		for (Map news : new Map[] { listItem("imageList", "301", 1008), listItem("newsList", "101", 1005),
				listItem("newsList", "101", 1001), listItem("newsList", "101", 1004) }) { // as the detail pages store them
			// Each list item is stored as a favourite under its own id, with its JSON as the
			// content.
			DataDao.getInstance().insertCollect(app, news.get("id").toString(), JsonUtils.toJson(news), "10002");
		}
		NewsCollectActivity favourites = Robolectric.buildActivity(NewsCollectActivity.class).setup().get();
		ListView list = tab(favourites, CollectListAdapter.class); // 1004 (a video), 1001, 1005 (three pictures), 1008 (one)
		View three = list.getChildAt(2);
		// Pictures load in the background; once the third row's third picture is a bitmap, the
		// rows have been filled.
		waitFor(() -> picture(three, R.id.image3) != null);

		// A long press on the first row, 1004, asks in an alert whether to delete. The positive
		// button confirms, and idling runs the list update.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getChildCount()); // each row keeps its view and shows the next item
		assertFalse(list.getChildAt(0).findViewById(R.id.video).isShown()); // 1001 is no video
		assertNull(picture(list.getChildAt(2), R.id.image2)); // 1008 has one picture
	}

	/**
	 * Gives the bitmap the ImageView shows, or null when its drawable is not a BitmapDrawable
	 * (including none at all).
	 */
	private static Object picture(View row, int id) {
		Drawable shown = ((ImageView) row.findViewById(id)).getDrawable();
		return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
	}

	/** the news row (not the focus picture) showing this title */
	private static View row(View v, String title) {
		// Depth-first search: the first otherNewsLayout in child order with the title anywhere
		// below it is the row.
		if (v.getId() == R.id.otherNewsLayout && withText(v, title) != null) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = row(((ViewGroup) v).getChildAt(i), title);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aSubmittedCommentIsCountedAndListed() throws Exception {
		// No channel is passed, so the route goes by the item alone.
		NewsDetailsActivity details = open(listItem("newsList", "101", 1001), null, NewsDetailsActivity.class);
		waitFor(() -> "1".equals(text(details, R.id.commentNum)));
		details.findViewById(R.id.pinglunBtn).performClick();
		// The comment button opens an alert whose pinglunText field takes the text, and the
		// positive button submits it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.pinglunText)).setText("会议精神要落实");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The count rising from 1 to 2 shows that the server has answered, so the toast is already
		// in place.
		waitFor(() -> "2".equals(text(details, R.id.commentNum)));
		assertEquals("评论提交成功", ShadowToast.getTextOfLatestToast());

		details.findViewById(R.id.commentLayout).performClick();
		CommentsListActivity list = follow(CommentsListActivity.class);
		waitFor(() -> withText(list.getWindow().getDecorView(), "会议精神要落实") != null);
		// Two comments: the one the server already held and the one just sent.
		assertEquals(2, ((HeaderViewListAdapter) ((PullToRefreshListView) list.findViewById(R.id.refreshListView))
				.getRefreshableView().getAdapter()).getWrappedAdapter().getCount());
	}
}
