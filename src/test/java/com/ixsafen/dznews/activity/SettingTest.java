/*
 * Robolectric tests of the settings screen reached through the right menu of the main screen. They
 * cover the cache, version, font and push lines it shows, and a font choice that later sets the
 * zoom of a news page. They also cover the push switch toggling the push SDK's client id, cache
 * clearing, an update check that ends in an install intent, and feedback. Every test opens the
 * screen through openSettings and then checks views, stored preferences or what the stub server
 * recorded. Two nested shadows change DownloadManager behaviour only for the update test, which
 * names them in its Config.
 */
package com.ixsafen.dznews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyraren.activity.XwxcOrZgwsActivity;
import com.cyraren.help.ImageLoaderUtil;
import com.igexin.sdk.PushManager;
import com.ixsafen.dznews.ToolsTestBase;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.PreferencesUtils;
import com.ixsafen.dznews.utils.RouterUtils;
import com.ixsafen.dznews.utils.SDCardUtils;
import com.ixsafen.dznews.widget.SwitchButton;
import com.solrania.ShareSdk.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

public class SettingTest extends ToolsTestBase {

	/**
	 * Taps the 软件设置 entry of the right menu and then starts SettingActivity through the base's
	 * start. The controller is returned so that a test can pause and resume the screen.
	 */
	private ActivityController<SettingActivity> openSettings() {
		tapRightMenu(startApp(), "软件设置");
		return start(SettingActivity.class);
	}

	@Test
	public void settingsShowTheCacheVersionFontAndPushState() throws Exception {
		// Puts 5 × 1024 = 5120 bytes into the image folder before the screen opens, so the cache
		// line has at least 5 KB to show. The regex also accepts any larger KB count or an M
		// figure, because the folder may hold more than this file.
		Files.write(new File(SDCardUtils.getImageDir(app), "cached.jpg").toPath(), new byte[5 * 1024]);
		SettingActivity settings = openSettings().get();
		assertEquals("设置", text(settings, R.id.title));
		String cache = text(settings, R.id.cacheText);
		assertTrue(cache, cache.matches("当前缓存：([5-9]|\\d\\d+) KB|当前缓存：\\d+ M"));
		assertEquals("当前版本：1.0.0", text(settings, R.id.clientVersion));
		assertEquals("一般", text(settings, R.id.clientFontSize));
		// At a first start, before any preference is written, the switch is already on.
		assertTrue(((SwitchButton) settings.findViewById(R.id.pushSwitchBtn)).isON());
	}

	@Test
	public void theChosenFontSizeIsKeptAndSizesTheNewsText() {
		ActivityController<SettingActivity> settings = openSettings();
		click(settings.get(), R.id.fontsizesetting);
		FontSizeSettingActivity font = start(FontSizeSettingActivity.class).get();
		// Before any choice the third radio button is checked. Choosing the fifth unchecks it.
		assertTrue(((RadioButton) font.findViewById(R.id.fontsizeRB3)).isChecked());
		click(font, R.id.fontsizeRB5);
		assertFalse(((RadioButton) font.findViewById(R.id.fontsizeRB3)).isChecked());
		click(font, R.id.submitBtn);
		assertTrue(font.isFinishing());
		// The label is read only after a pause and a resume of the settings screen, which is where
		// it shows the new size 特大. The choice itself is stored as the string "5".
		settings.pause().resume();
		assertEquals("特大", text(settings.get(), R.id.clientFontSize));
		assertEquals("5", PreferencesUtils.getString(app, "fontSize"));

		DeviceInfo.fontsize = 3; // a new process: the application starts again, settings are not opened
		app.onCreate();
		Map<String, Object> news = new HashMap<>();
		news.put("id", 1001);
		news.put("newsType", 10001);
		RouterUtils.newsDetailsRouter(startApp(), news, null);
		WebView page = start(NewsDetailsActivity.class).get().findViewById(R.id.localWebView);
		// The field was put back to 3 before the application restarted. A zoom of 140 therefore
		// shows that the stored "5" was read again at start and applied to the page.
		assertEquals(140, page.getSettings().getTextZoom());
	}

	@Test
	public void thePushSwitchStopsAndRestartsGetui() {
		SwitchButton push = openSettings().get().findViewById(R.id.pushSwitchBtn);
		// Switching off stores "off" and clears the client id. One second of main looper time then
		// passes before switching on again, which stores "on" and brings a client id back.
		push.performClick();
		assertEquals("off", PreferencesUtils.getString(app, "pushStatus"));
		assertNull(PushManager.getInstance().getClientid(app));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		push.performClick();
		assertEquals("on", PreferencesUtils.getString(app, "pushStatus"));
		assertNotNull(PushManager.getInstance().getClientid(app));
	}

	@Test
	public void clearCacheEmptiesTheImageFolderAndThePictureLoadersCache() throws Exception {
		MainNewsActivity main = startApp();
		tapMenu(main, "庭院问诊");
		start(XwxcOrZgwsActivity.class);
		File images = SDCardUtils.getImageDir(app);
		// The picture loader's folder is the parent of the cache path it gives for one image URL.
		File pictures = new File(ImageLoaderUtil.getFileCachePath("http://localhost:18080/img/x.png")).getParentFile();
		// the splash and three menu icons the app stored; the loader's pictures of the two tabs' four news
		waitFor(() -> images.list().length == 4 && pictures.list().length == 4 && ImageLoaderUtil.getCacheSize() == SDCardUtils.getDirSize(pictures));
		File cached = new File(images, "cached.jpg");
		// Pads cached.jpg so that the image folder ends one byte below a KB boundary. The folder
		// size is read before the write. For example, 3000 bytes give 3000 % 1024 = 952, so 5120 -
		// 1 - 952 = 4167 bytes are written, the folder reaches 7167, and kb below is (7167 + 1) /
		// 1024 = 7.
		Files.write(cached.toPath(), new byte[(int) (5 * 1024 - 1 - SDCardUtils.getDirSize(images) % 1024)]);
		long kb = (SDCardUtils.getDirSize(images) + 1) / 1024; // the image folder is a byte short: the pictures make it up

		tapRightMenu(main, "软件设置");
		SettingActivity settings = start(SettingActivity.class).get();
		assertEquals("当前缓存：" + kb + " KB", text(settings, R.id.cacheText));
		// Clearing removes cached.jpg at once and shows the success toast. The picture loader's
		// folder empties later, so the line reaching 0 KB is waited for.
		click(settings, R.id.clearCacheBtn);
		assertFalse(cached.exists());
		assertEquals("清除缓存成功", toast());
		waitFor(() -> pictures.list().length == 0 && "当前缓存：0 KB".equals(text(settings, R.id.cacheText)));
	}

	/** the platform of the app's days (API 19-23) answers a finished download with its file's uri */
	@Implements(DownloadManager.class)
	public static class FileUriDownloadManager extends ShadowDownloadManager {
		@Implementation
		protected Uri getUriForDownloadedFile(long id) {
			// Looks up the shadow of the request with this id and gives back its destination, the
			// file uri the download was told to write.
			return ((ShadowRequest) Shadow.extract(getRequest(id))).getDestination();
		}
	}

	/** ... and takes any folder of the SD card as a download's public folder (API 29 allows only the standard ones) */
	@Implements(DownloadManager.Request.class)
	public static class AnyFolderRequest extends ShadowDownloadManager.ShadowRequest {
		/**
		 * The real Request this shadow belongs to, returned so that calls chain as they do on the
		 * platform.
		 */
		@RealObject
		DownloadManager.Request request;

		@Implementation
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			// Turns the folder type into its public directory and records subPath under it as the
			// destination, whatever the type is.
			setDestinationFromBase(Environment.getExternalStoragePublicDirectory(dirType), subPath);
			return request;
		}
	}

	@Test
	@Config(shadows = { FileUriDownloadManager.class, AnyFolderRequest.class })
	public void checkUpdateOffersANewerVersionWhoseDownloadIsInstalled() {
		SettingActivity settings = openSettings().get();
		click(settings, R.id.updateClient);
		// With the version the server was seeded with, the check ends in the 当前系统已经是最新版本 toast.
		waitFor(() -> "当前系统已经是最新版本".equals(toast()));

		Map<String, Object> release = (Map<String, Object>) server.seed.get("clientVersion");
		// Raising versionCode to 11 and the name to 1.1.0 makes the same check offer that version
		// in a dialog.
		release.put("versionCode", 11);
		release.put("versionName", "1.1.0");
		click(settings, R.id.updateClient);
		waitFor(() -> dialogWith("升级提示：最新版本 1.1.0") != null);
		((AlertDialog) dialogWith("升级提示：最新版本 1.1.0")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the positive button's work run before the 程序在后台下载 toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("程序在后台下载", toast());

		DownloadManager downloads = app.getSystemService(DownloadManager.class);
		// Scans request ids upward from 0 to the first one the shadow holds, which is the download
		// the update enqueued.
		long id = 0;
		while (shadowOf(downloads).getRequest(id) == null) {
			id++;
		}
		ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(downloads).getRequest(id));
		assertEquals(release.get("downUrl"), request.getUri().toString());
		assertEquals("云南通 1.1.0", request.getTitle());

		// Sends the completion broadcast for that id and runs the looper. The next started
		// activity should then be a view intent of the APK type whose path ends in
		// dznews/apk/dznews.apk.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("dznews/apk/dznews.apk"));
	}

	@Test
	public void feedbackRefusesAnEmptyTextAndSendsAWrittenOne() {
		click(openSettings().get(), R.id.feedback);
		FeedBackActivity feedback = start(FeedBackActivity.class).get();
		// An empty text gives the 请输入反馈意见 toast, and nothing reaches the server.
		click(feedback, R.id.submitBtn);
		assertEquals("请输入反馈意见", toast());
		assertTrue(server.feedbacks.isEmpty());

		((TextView) feedback.findViewById(R.id.feedback)).setText("希望增加更多乡镇新闻");
		click(feedback, R.id.submitBtn);
		// After a successful send, the server holds the written text and the field is emptied.
		waitFor(() -> dialogWith("提交成功,感谢您的反馈！") != null);
		assertEquals("希望增加更多乡镇新闻", server.feedbacks.get(0).get("content"));
		assertEquals("", text(feedback, R.id.feedback));
	}
}
