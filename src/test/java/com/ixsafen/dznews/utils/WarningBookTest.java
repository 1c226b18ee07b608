/*
 * Checks both branches of the 警示宝典 menu entry. With nothing installed, confirming the dialog must
 * show a toast and queue exactly one DownloadManager request for the APK. With an activity
 * registered for com.xinhua.jsbd, the same tap must start that component. main(), tapMenu and
 * nextStarted come from ChannelTestBase.
 */
package com.ixsafen.dznews.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.ixsafen.dznews.activity.MainNewsActivity;
import com.ixsafen.dznews.fragment.templete.ChannelTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** 警示宝典 (11003): a separate app, launched when installed, otherwise offered for download */
public class WarningBookTest extends ChannelTestBase {

	@Test
	public void warningBookIsOfferedForDownloadWhenMissing() {
		MainNewsActivity main = main();
		tapMenu(main, "警示宝典");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the click posted to the main looper, so it has happened before the toast
		// and the download queue are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在后台下载", ShadowToast.getTextOfLatestToast());
		DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
		assertEquals("http://localhost:18080/download/jsbd.apk", request.getUri().toString());
		// Only the end of the destination path is asserted: the file must be named jsbd.apk under
		// a dznews/apk folder.
		assertTrue(request.getDestination().getPath().endsWith("/dznews/apk/jsbd.apk"));
	}

	@Test
	public void warningBookIsLaunchedWhenInstalled() {
		ComponentName jsbd = new ComponentName("com.xinhua.jsbd", "com.xinhua.jsbd.MainActivity");
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		// The activity gets a MAIN/LAUNCHER filter, so package manager queries for the package's
		// launcher activity resolve to jsbd.
		packages.addActivityIfNotPresent(jsbd);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(jsbd, launcher);
		MainNewsActivity main = main();
		tapMenu(main, "警示宝典");
		assertEquals(jsbd, nextStarted().getComponent());
	}
}
