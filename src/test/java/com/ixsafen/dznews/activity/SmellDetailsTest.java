/*
 * Tests the picture-set detail screen opened from an image list. The first test saves a
 * one-picture set to the SD card, collects it, opens it from the favourites list and removes it
 * with a long press. The second pages a three-picture set by swiping, hides its bars with a tap,
 * and shows that the comment dialog stays open on empty text. Both open the screen through the
 * base's open with a list item and wait for the caption before doing anything.
 */
package com.ixsafen.dznews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixsafen.dznews.adapter.CollectSmellAdapter;
import com.ixsafen.dznews.dao.DataDao;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.solrania.ShareSdk.R;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SmellDetailsTest extends DetailsTestBase {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore.insertImage decodes the saved file
	public void aOnePictureSetShowsItsTextIsDownloadedAndCollectedIntoFavouritesThenRemoved() throws Exception {
		NewsChannel pictures = new NewsChannel();
		// The channel passed along has show module type 13002. The second test passes no channel.
		pictures.setShowModuleType("13002");
		SmellDetailsActivity set = open(listItem("imageList", "301", 1009), pictures, SmellDetailsActivity.class);
		waitFor(() -> "泼水祝福".equals(text(set, R.id.content)));
		// Title, current number and count read together: a set of one picture shows 1 of 1.
		assertEquals("梁河傣族泼水节 1 1", text(set, R.id.title) + " " + text(set, R.id.nowNum) + " " + text(set, R.id.countNum));

		set.findViewById(R.id.smell_details_more).performClick();
		// downpic sits in the menu opened by the more button. The saved file lands under
		// download/image, with the news id in its name.
		shown(R.id.downpic).performClick();
		waitFor(() -> "保存成功！！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "download/image/n1009a.png").length() > 0);

		shown(R.id.house).performClick();
		// The collect toast appears at once, while the server receives the collection only later.
		assertEquals("添加收藏", ShadowToast.getTextOfLatestToast());
		waitFor(() -> server.collections.size() == 1);
		assertEquals("1009", server.collections.get(0).get("newsId"));

		NewsCollectActivity favourites = Robolectric.buildActivity(NewsCollectActivity.class).setup().get();
		// In the favourites screen, the list backed by CollectSmellAdapter holds the one collected
		// set.
		ListView list = tab(favourites, CollectSmellAdapter.class);
		assertEquals(1, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent opened = nextStarted();
		assertEquals(SmellDetailsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1009, ((Map) opened.getSerializableExtra("data")).get("id"));

		// A long press asks for confirmation, and the positive button removes the entry from the
		// list and from the local store.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getCount() == 0);
		assertFalse(DataDao.getInstance().existCollect(favourites, "1009"));
	}

	@Test
	public void swipingShowsEachPictureATapHidesTheBarsAndAnEmptyCommentKeepsTheDialogOpen() throws Exception {
		SmellDetailsActivity set = open(listItem("imageList", "301", 1005), null, SmellDetailsActivity.class);
		waitFor(() -> "春天的茶园".equals(text(set, R.id.content)));
		assertEquals("1 / 3", text(set, R.id.nowNum) + " / " + text(set, R.id.countNum));
		ViewPager pager = (ViewPager) set.findViewById(R.id.CarouselLayoutContent);
		// Moving the pager one page on changes both the caption and the counter to the second
		// picture.
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		assertEquals("采茶姑娘 2 / 3", text(set, R.id.content) + " " + text(set, R.id.nowNum) + " / " + text(set, R.id.countNum));

		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make a tap, which hides the foot bar.
		set.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		set.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(View.GONE, set.findViewById(R.id.smell_foot).getVisibility());

		set.findViewById(R.id.smell_details_more).performClick();
		shown(R.id.review).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// An empty submit gives the 请输入评论内容 toast and leaves the dialog attached. With text, the
		// comment is sent, the dialog closes and the review count becomes 2.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "请输入评论内容".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());

		((EditText) dialog.findViewById(R.id.pinglunText)).setText("茶园真美");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "2".equals(text(set, R.id.reviewNum)));
		assertFalse(dialog.getWindow().getDecorView().isAttachedToWindow());
		assertEquals("茶园真美", server.comments.get(server.comments.size() - 1).get("content"));
	}
}
