/*
 * Tests the tools of the main screen's right menu. The about page loads and shares its URL, and
 * convenience services come from the server, are kept locally and route a tap to a web channel.
 * The have-say form checks its fields and sends two shrunk images, and search refuses an empty
 * key, reports no match and pages on pull-up. Helpers open screens, pick images through the picker
 * dialog, drag a list upward and read adapter items. FileUriMediaStore is registered as the media
 * store provider only in the have-say test.
 */
package com.ixsafen.dznews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsafen.dznews.ToolsTestBase;
import com.ixsafen.dznews.activity.templete.Activity11004;
import com.ixsafen.dznews.dao.DataDao;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.widget.ImagePicker;
import com.solrania.ShareSdk.R;
import com.solrania.ShareSdk.activity.ShareActivity;
import com.solrania.ShareSdk.pojo.ShareEntity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class ToolsTest extends ToolsTestBase {

	@Test
	public void aboutUsLoadsTheAboutPageAndSharesIt() {
		tapRightMenu(startApp(), "关于我们");
		AboutUsMainActivity about = start(AboutUsMainActivity.class).get();
		WebView web = about.findViewById(R.id.webView);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The about screen's web view loads page news/1 from the local stub server.
		assertEquals("http://localhost:18080/page/news/1", shadowOf(web).getLastLoadedUrl());

		click(about, R.id.shareBtn);
		Intent sharing = started(ShareActivity.class);
		// The share button sends a ShareEntity with the page's title, URL and logo.
		ShareEntity share = (ShareEntity) sharing.getSerializableExtra("shareEntity");
		assertEquals("关于我们", share.getTitle());
		assertEquals("http://localhost:18080/page/news/1", share.getUrl());
		assertEquals("http://localhost:18080/img/logo.png", share.getImgPath());
		// A result naming QZone makes the screen report a share with newsId 1 and channel qzone.
		shadowOf(about).receiveResult(sharing, Activity.RESULT_OK, new Intent().putExtra("platformName", "QZone"));
		waitFor(() -> server.shares.size() == 1);
		assertEquals("1 qzone", server.shares.get(0).get("newsId") + " " + server.shares.get(0).get("channel"));
	}

	private GridView openConvenience() {
		tapRightMenu(startApp(), "便民服务");
		GridView grid = start(ConvenienceActivity.class).get().findViewById(R.id.gridView);
		// Waits for an adapter holding exactly the server's 3 services, so that callers can tap
		// positions 0 to 2.
		waitFor(() -> grid.getAdapter() != null && grid.getCount() == 3);
		return grid;
	}

	@Test
	public void convenienceShowsTheServersServicesKeepsThemAndRoutesATap() {
		GridView grid = openConvenience();
		assertEquals("天气查询", ((Map) grid.getItemAtPosition(0)).get("title"));
		// The services are also stored for area 533122, and that store is what fills the reopened
		// screen at once.
		assertEquals(3, DataDao.getInstance().findService(app, "533122").size());

		// A null view is enough for the click. Position 0, 天气查询, opens Activity11004 with the
		// service's out link.
		grid.performItemClick(null, 0, 0);
		NewsChannel web = (NewsChannel) started(Activity11004.class).getSerializableExtra("channel");
		assertEquals("http://localhost:18080/page/web/weather", web.getOutLink());

		// opened again, the grid comes at once from the kept list
		ConvenienceActivity again = Robolectric.buildActivity(ConvenienceActivity.class).setup().get();
		assertEquals(3, ((GridView) again.findViewById(R.id.gridView)).getCount());
	}

	private static File jpeg(File file, int width, int height) throws IOException {
		// Writes an all-black RGB JPEG of the given size.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** taps a picker and one of the buttons of its choice dialog; gives the request it sent */
	private static ShadowActivity.IntentForResult choose(HaveSayActivity say, int picker, int button) {
		// Taps the picker's image and then a button of the dialog that tap opened. The latest
		// alert dialog must be that dialog.
		say.findViewById(picker).findViewById(R.id.ImagePicker_ImageView).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
		return shadowOf(say).getNextStartedActivityForResult();
	}

	/** the platform of the app's days gives the camera the app's file uri as it is (API 30+ asks the media store for another) */
	public static class FileUriMediaStore extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// Answers any call with a bundle whose EXTRA_STREAM is the file uri of the path
			// argument. The other provider methods return null or 0.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void haveSayChecksTitleAndContentAndSendsThemWithAPhotoAndAPicture() throws Exception {
		// Registered under the media store's authority before the screen opens, so media store
		// calls reach it.
		Robolectric.setupContentProvider(FileUriMediaStore.class, MediaStore.AUTHORITY);
		// Position 1 starts HaveSayActivity, which is then built from the intent that was started.
		openConvenience().performItemClick(null, 1, 1);
		HaveSayActivity say = Robolectric.buildActivity(HaveSayActivity.class, started(HaveSayActivity.class)).setup().get();
		// The title is checked before the content, so each click reports the first empty field.
		click(say, R.id.subBtn);
		assertEquals("请输标题", toast());
		((EditText) say.findViewById(R.id.edit_title)).setText("路灯坏了");
		click(say, R.id.subBtn);
		assertEquals("请输入内容", toast());
		((EditText) say.findViewById(R.id.edit_content)).setText("南甸路的路灯一周没亮");

		// a picture from the gallery
		File picture = jpeg(new File(app.getCacheDir(), "gallery.jpg"), 800, 800); // square
		ShadowActivity.IntentForResult pick = choose(say, R.id.img1, R.id.ImagePicker_PhotoBtn);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The chosen content uri is given a cursor whose DATA column holds the JPEG's path, and
		// the pick result carries that uri.
		Uri chosen = Uri.parse("content://com.android.gallery3d.provider/picasa/item/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { picture.getPath() } });
		shadowOf(say.getContentResolver()).setCursor(chosen, cursor);
		shadowOf(say).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));

		// a photo from the camera, taken a moment later
		sleep(1100);
		ShadowActivity.IntentForResult camera = choose(say, R.id.img2, R.id.ImagePicker_CameraBtn);
		// The camera request names an output uri. The test writes a 1200 × 1600 photo there and
		// returns a result without data.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg(new File(output.getPath()), 1200, 1600);
		sleep(1100);
		shadowOf(say).receiveResult(camera.intent, Activity.RESULT_OK, null);

		ImagePicker img1 = say.findViewById(R.id.img1), img2 = say.findViewById(R.id.img2);
		assertTrue(img1.hasImage() && img2.hasImage());
		// Both kept images are smaller than their sources: the square picture is narrower than 800
		// and the photo shorter than 1600.
		assertTrue(ImageIO.read(new File(img1.getImagePath())).getWidth() < 800);
		assertTrue(ImageIO.read(new File(img2.getImagePath())).getHeight() < 1600);

		click(say, R.id.subBtn);
		waitFor(() -> "提交成功".equals(toast()));
		assertTrue(say.isFinishing());
		Map<String, Object> sent = server.haveSays.get(0);
		assertEquals("路灯坏了", sent.get("title"));
		assertEquals("南甸路的路灯一周没亮", sent.get("content"));
		assertEquals("952", sent.get("mid"));
		List<Map<String, Object>> images = (List<Map<String, Object>>) sent.get("images");
		assertEquals(2, images.size());
		for (Map<String, Object> image : images) {
			assertEquals("img", image.get("name"));
			// Each image is sent under the name img with a size from 1 to 100 × 1024 = 102400
			// bytes.
			assertTrue((Integer) image.get("size") > 0 && (Integer) image.get("size") <= 100 * 1024);
		}
	}

	private NewsSearchActivity search(NewsSearchActivity screen, String key) {
		((EditText) screen.findViewById(R.id.searchEdit)).setText(key);
		click(screen, R.id.searchBtn);
		return screen;
	}

	private static ListView results(NewsSearchActivity screen) {
		// The list inside the pull-to-refresh widget, whose adapter the assertions read.
		return ((PullToRefreshListView) screen.findViewById(R.id.refreshListView)).getRefreshableView();
	}

	@Test
	public void searchRefusesAnEmptyKeyAndShowsNoDataWithoutAMatch() {
		tapRightMenu(startApp(), "搜索");
		NewsSearchActivity screen = search(start(NewsSearchActivity.class).get(), "");
		assertEquals("请输入查询内容", toast());

		search(screen, "火星");
		// Without a match, the notSearch view shows, a 没有数据 toast appears and the result list is
		// hidden.
		waitFor(() -> screen.findViewById(R.id.notSearch).getVisibility() == View.VISIBLE);
		assertEquals("没有数据", toast());
		assertEquals(View.GONE, screen.findViewById(R.id.refreshListView).getVisibility());
	}

	@Test
	public void searchListsMatchesLoadsTheNextPageOnPullUpAndRoutesATap() {
		tapRightMenu(startApp(), "搜索");
		NewsSearchActivity screen = search(start(NewsSearchActivity.class).get(), "梁河");
		ListView list = results(screen);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		List<Map> firstPage = items(list);
		assertEquals(5, firstPage.size());
		assertEquals("梁河县召开经济工作会议", firstPage.get(0).get("title"));

		// the first drag scrolls the list to its end, the second pulls up for the next page
		PullToRefreshListView ptr = screen.findViewById(R.id.refreshListView);
		drag(ptr);
		// Half a second of looper time between the drags lets the first scroll settle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		drag(ptr);
		// The next page adds 4 items to the first 5, making 9.
		waitFor(() -> items(list).size() == 9);

		View row = rowOf(list, "梁河县召开经济工作会议");
		row.performClick();
		Intent details = started(NewsDetailsActivity.class);
		assertEquals(1001, ((Map) details.getSerializableExtra("news")).get("id"));
	}

	private static List<Map> items(ListView list) {
		List<Map> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items that are not Map are left out of the list.
			if (list.getAdapter().getItem(i) instanceof Map) {
				out.add((Map) list.getAdapter().getItem(i));
			}
		}
		return out;
	}

	private static View rowOf(ListView list, String title) {
		// Only rows currently laid out are searched. No match throws an AssertionError naming the
		// title.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(title)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** a finger dragging up from the bottom of the view */
	private static void drag(View view) {
		// Starts 10 px above the bottom at mid width and makes ten moves of 40 px up, 10 ms apart.
		// It lifts 400 px above the start at 120 ms, so a 600 px tall view is dragged from y 590
		// to y 190.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
	}
}
