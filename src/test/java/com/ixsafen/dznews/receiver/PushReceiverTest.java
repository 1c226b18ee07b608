/*
 * Sends the broadcasts the push service would deliver and checks how the receiver answers them. A
 * message is JSON sent as UTF-8 bytes under action 10001. With the app's own package on top it
 * shows a dialog; otherwise it posts a sound-and-vibrate notification that opens the news details
 * for news type 10001. When the id is 0 or the type is 10009, it opens the loading screen instead.
 * Action 10002 carries a client id that is kept in memory and in preferences, and onTop fakes the
 * running task list so that one package counts as in front.
 */
package com.ixsafen.dznews.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.ixsafen.dznews.ToolsTestBase;
import com.ixsafen.dznews.activity.LoadingActivity;
import com.ixsafen.dznews.activity.NewsDetailsActivity;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.PreferencesUtils;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class PushReceiverTest extends ToolsTestBase {

	/** what the Getui service broadcasts to the app */
	private Intent getui(int action) {
		// The explicit package sends the intent to this app alone, and the action extra chooses
		// between a message payload and a client id.
		return new Intent("com.igexin.sdk.action.dznewsLianghe").setPackage(app.getPackageName()).putExtra("action", action);
	}

	private void push(String payload) {
		// The taskid and messageid come back in the receiver's feedback, as t1/m1/90001 shows in
		// the first test.
		app.sendBroadcast(getui(10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8))
				.putExtra("taskid", "t1").putExtra("messageid", "m1"));
		// Idling the main looper lets the receiver and anything it posts run before the test goes
		// on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the package whose activity is on top of the screen */
	private void onTop(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Top");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private Notification notification() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits until the manager holds a notification and returns the first one posted.
		waitFor(() -> shadowOf(manager).size() > 0);
		return shadowOf(manager).getNotification(0);
	}

	@Test
	public void aPushWithTheAppInFrontShowsADialogThatOpensTheNews() {
		onTop(app.getPackageName());
		push("{\"id\":1001,\"newsType\":10001,\"content\":\"梁河县召开经济工作会议\"}");
		assertTrue(PushManager.feedbackMessages.contains("t1/m1/90001"));
		waitFor(() -> dialogWith("推送信息") != null);
		// The dialog is titled 推送信息 and shows the payload's content, and its positive button opens
		// the news with that content as its title.
		AlertDialog dialog = (AlertDialog) dialogWith("推送信息");
		assertNotNull(dialogWith("梁河县召开经济工作会议"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Map news = (Map) started(NewsDetailsActivity.class).getSerializableExtra("news");
		assertEquals(1001, news.get("id"));
		assertEquals("梁河县召开经济工作会议", news.get("title"));
	}

	@Test
	public void aPushWithTheAppBehindPostsANotificationThatOpensTheNews() {
		onTop("com.android.launcher");
		push("{\"id\":1001,\"newsType\":10001,\"content\":\"梁河县召开经济工作会议\"}");
		Notification n = notification();
		assertEquals("梁河县召开经济工作会议", shadowOf(n).getContentTitle());
		// The notification must both ring and vibrate with the default settings, so the two flags
		// must be set together.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NewsDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1001, ((Map) open.getSerializableExtra("news")).get("id"));
	}

	@Test
	public void pushesWithoutANewsOrOfAnUnknownKindOpenTheAppAndTheClientIdIsKept() {
		onTop("com.android.launcher");
		push("{\"id\":0,\"content\":\"欢迎使用梁河新闻\"}");
		assertEquals(LoadingActivity.class.getName(), shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling removes the first push's notification, so notification() then returns the
		// second push's notification instead of the old one.
		manager.cancelAll();
		push("{\"id\":1001,\"newsType\":10009,\"content\":\"新的栏目\"}");
		assertEquals(LoadingActivity.class.getName(), shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());

		// The client id from this broadcast must land in DeviceInfo and in preferences under
		// clientid.
		app.sendBroadcast(getui(10002).putExtra("clientid", "cid-42"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("cid-42", DeviceInfo.clientId);
		assertEquals("cid-42", PreferencesUtils.getString(app, "clientid"));
	}
}
