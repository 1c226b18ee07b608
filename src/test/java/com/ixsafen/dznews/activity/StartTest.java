/*
 * Tests the start of the app. On a first run the loading screen downloads areas and menus and
 * opens the guide, and later runs go straight to the main screen. A failed first download shows an
 * error and opens nothing, and back on the loading screen stops what it would open. Other tests
 * cover the guide's paging dots, the main screen's menus and channel routing, the double-back
 * exit, and version checks including a forced update kept across starts. They also cover the
 * weather lines and the offer to switch to a located city.
 */
package com.ixsafen.dznews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsafen.dznews.AppTestBase;
import com.ixsafen.dznews.activity.templete.Activity11004;
import com.ixsafen.dznews.dao.DataDao;
import com.ixsafen.dznews.utils.PreferencesUtils;
import com.ixsafen.dznews.widget.GuideGallery;
import com.solrania.ShareSdk.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

	/**
	 * Gives the latest alert dialog only while it is showing and its title starts with the given
	 * text, and null otherwise, so waitFor can poll it. An earlier dialog covered by a newer one
	 * is not seen.
	 */
	private static AlertDialog dialogTitled(String title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() && String.valueOf(shadowOf(dialog).getTitle()).startsWith(title) ? dialog : null;
	}

	/** runs the main looper through these seconds while the background requests answer */
	private static void runFor(int seconds) {
		// Each round moves the main looper 500 ms and then sleeps briefly so background answers
		// can arrive. For example, runFor(20) makes 40 rounds and 20 s of looper time.
		for (int i = 0; i < seconds * 2; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			sleep(50);
		}
	}

	private static View menuParent(MainNewsActivity main, int id) {
		// Visibility is checked on the menu list's parent layout, not on the list itself.
		return (View) main.findViewById(id).getParent();
	}

	@Test
	public void firstRunDownloadsAndShowsTheGuideLaterRunsGoStraightToTheMainScreen() {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		assertNotNull(follow(FirstImageActivity.class));
		// After the first run, the areas and the left menu of area 533122 are in the local store.
		assertEquals("德宏傣族景颇族自治州", DataDao.getInstance().findAreasAll(app).get(1).get("areaName"));
		List<Map> menu = DataDao.getInstance().findLeftMenu(app, "533122");
		assertEquals("要闻", menu.get(0).get("title"));

		server.seed.put("areas", new ArrayList<Object>()); // stored data is used, not asked again
		Robolectric.buildActivity(LoadingActivity.class).setup();
		assertNotNull(follow(MainNewsActivity.class));
	}

	@Test
	public void firstRunWithoutAreasShowsTheDownloadError() throws Exception {
		server.seed.put("areas", new ArrayList<Object>());
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Without areas, a 提示 dialog explains the failure, while the loading screen stays open and
		// starts nothing.
		waitFor(() -> dialogTitled("提示") != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("初次启动时下载数据失败"));
		assertFalse(loading.isFinishing());
		assertNull(nextStarted());

		server.stop(); // the server down gives the same dialog
		// Clearing the shadow's dialogs keeps the first test's dialog from satisfying the next
		// wait.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(LoadingActivity.class).setup();
		waitFor(() -> dialogTitled("提示") != null);
		assertNull(nextStarted());
		// Restarts the stub on its port, so the server field again refers to a running server.
		server = stubserver.NewsServer.start(stubserver.NewsServer.PORT);
	}

	@Test
	public void backOnTheLoadingScreenOpensNothingLater() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Back finishes the loading screen. After 20 s of looper time nothing has been started, so
		// the start it would have made was dropped.
		loading.onBackPressed();
		assertTrue(loading.isFinishing());
		runFor(20);
		assertNull(nextStarted());
	}

	private static int dotColor(LinearLayout dots, int i) {
		// The colour of dot i is the colour of its GradientDrawable background.
		return ((GradientDrawable) dots.getChildAt(i).getBackground()).getColor().getDefaultColor();
	}

	@Test
	public void guideSwipeMovesTheDotAndATapOpensTheMainScreen() {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		FirstImageActivity guide = follow(FirstImageActivity.class);
		GuideGallery gallery = guide.images_ga;
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.gallery_point_linear);
		int current = dotColor(dots, 0);
		// Before the swipe, the second dot is laid out and coloured differently from the first,
		// which holds the current-page colour.
		assertTrue(dots.getChildAt(1).getWidth() > 0 && dotColor(dots, 1) != current);

		// A horizontal drag from three quarters to one quarter of the width at mid height swipes
		// to the next page.
		drag(gallery, gallery.getWidth() * 3 / 4f, gallery.getHeight() / 2f, gallery.getWidth() / 4f, gallery.getHeight() / 2f);
		for (int i = 0; i < 200; i++) { // the gallery scrolls to the next page; idle() would not return while it does
			// Each of the 200 steps moves the clock 5 ms and runs at most 20 queued tasks, one
			// second of scrolling in all, without waiting for the looper to empty.
			ShadowSystemClock.advanceBy(Duration.ofMillis(5));
			for (int task = 0; task < 20 && !shadowOf(Looper.getMainLooper()).isIdle(); task++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		// one page on: GuideGallery moves the first page to its copy at 2 so that a swipe back has room
		assertEquals(3, gallery.getSelectedItemPosition());
		// The current-page colour has moved to the second dot, and the first dot has lost it.
		assertEquals(current, dotColor(dots, 1));
		assertTrue(dotColor(dots, 0) != current);

		tap(gallery);
		// A tap on the gallery starts the main screen and finishes the guide.
		assertEquals(MainNewsActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void mainScreenShowsTheAreaAndBothMenusAndRoutesAChannel() {
		MainNewsActivity main = startApp();
		ListView left = (ListView) main.findViewById(R.id.SlideFrameLayoutLeft).findViewById(R.id.listView);
		// The left menu fills asynchronously, so its list is waited for before the header and the
		// items are read.
		waitFor(() -> left.getCount() > 0);
		assertEquals("新华社发布·梁河", ((TextView) main.findViewById(R.id.areaName)).getText().toString());
		assertEquals("要闻", ((Map) left.getItemAtPosition(0)).get("title"));
		assertEquals(13, left.getCount());
		List<String> right = texts(main.findViewById(R.id.SlideFrameLayoutRight));
		assertTrue(right.containsAll(List.of("搜索", "便民服务", "我的收藏", "软件设置", "关于我们", "点击登录", "切换城市")));
		// item 0 is opened into the content: the 要闻 list of the server
		waitFor(() -> texts(main.findViewById(R.id.SlideFramePanelContent)).contains("勐养镇茶叶喜获丰收"));

		// Each menu button shows its own side and hides the other one.
		main.findViewById(R.id.menuLeftBtn).performClick();
		assertEquals(View.VISIBLE, menuParent(main, R.id.SlideFrameLayoutLeft).getVisibility());
		assertEquals(View.GONE, menuParent(main, R.id.SlideFrameLayoutRight).getVisibility());
		main.findViewById(R.id.menuRightBtn).performClick();
		assertEquals(View.VISIBLE, menuParent(main, R.id.SlideFrameLayoutRight).getVisibility());
		assertEquals(View.GONE, menuParent(main, R.id.SlideFrameLayoutLeft).getVisibility());

		left.performItemClick(left.getChildAt(5), 5, 5); // 梁河网, a web channel
		Intent web = nextStarted();
		assertEquals(Activity11004.class.getName(), web.getComponent().getClassName());
		assertEquals("梁河网", ((com.ixsafen.dznews.pojo.NewsChannel) web.getSerializableExtra("channel")).getTitle());
	}

	@Test
	public void backTwiceWithinASecondExits() {
		MainNewsActivity main = startApp();
		assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))); // left to the system
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only shows the 再按一次退出 toast and does not finish the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back); // the count was reset: a first press again
		assertFalse(main.isFinishing());
		// Two presses within the second finish the screen, and the area code 533122 is still in
		// the preferences afterwards.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		assertEquals("533122", PreferencesUtils.getString(app, "curAreaCode"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void leavingTheMainScreenBeforeTheVersionCheckShowsNoUpdate() {
		((Map<String, Object>) server.seed.get("clientVersion")).put("versionCode", 11);
		// versionCode 11 is seeded so that a check would offer an update. The screen then leaves
		// through a double back and is destroyed, and 15 s of looper time pass without any update
		// dialog.
		ActivityController<MainNewsActivity> controller = Robolectric.buildActivity(MainNewsActivity.class).setup();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		controller.pause().stop().destroy();
		runFor(15);
		assertNull(dialogTitled("升级提示"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aNewerVersionOffersTheUpdate() {
		((Map<String, Object>) server.seed.get("clientVersion")).put("versionCode", 11);
		((Map<String, Object>) server.seed.get("clientVersion")).put("versionName", "1.1.0");
		startApp();
		waitFor(() -> dialogTitled("升级提示：最新版本 1.1.0") != null);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aForcedUpdateIsRememberedAndAskedAgainAtTheNextStart() {
		Map<String, Object> release = (Map<String, Object>) server.seed.get("clientVersion");
		release.put("versionCode", 12);
		release.put("versionName", "1.2.0");
		// With updateType 2 the dialog title reads 强制更新. The app stores needUpdate as "1" and the
		// new versionCode as "12".
		release.put("updateType", 2);
		MainNewsActivity main = startApp();
		waitFor(() -> dialogTitled("升级提示：强制更新 1.2.0") != null);
		assertEquals("1", PreferencesUtils.getString(app, "needUpdate"));
		assertEquals("12", PreferencesUtils.getString(app, "versionCode"));
		// Cancelling the forced update dialog finishes the main screen.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());

		// After the shadow's dialogs are cleared, a fresh main screen shows the same forced dialog
		// again.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(MainNewsActivity.class).setup();
		waitFor(() -> dialogTitled("升级提示：强制更新 1.2.0") != null);
	}

	@Test
	public void headerAndRightMenuShowTheWeather() {
		MainNewsActivity main = startApp();
		TextView header = (TextView) main.findViewById(R.id.SlideFramePanelHeader).findViewById(R.id.weatherText);
		TextView right = (TextView) main.findViewById(R.id.SlideFrameLayoutRight).findViewById(R.id.weatherText);
		waitFor(() -> right.getText().length() > 0 && header.getText().length() > 0);
		// The header shows weather and temperature. The right menu adds the wind after a dash.
		assertEquals("多云 22°C", header.getText().toString());
		assertEquals("多云 22°C-南风 2级", right.getText().toString());
	}

	@Test
	public void theLocatedCityIsOfferedAndSwitchedTo() {
		MainNewsActivity main = startApp();
		waitFor(() -> dialogTitled("切换城市") != null);
		// Every broadcast sent with the location action must be limited to this app's package.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.ixsafen.dznews.locationBroadCast".equals(sent.getAction())) {
				assertEquals(app.getPackageName(), sent.getPackage()); // where the user is goes to this app alone
			}
		}
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("德宏傣族景颇族自治州 芒市"));
		// Accepting stores the located area code and name, starts the loading screen again and
		// finishes the main screen.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("533103", PreferencesUtils.getString(app, "curAreaCode"));
		assertEquals("芒市", PreferencesUtils.getString(app, "curAreaName"));
		assertEquals(LoadingActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
