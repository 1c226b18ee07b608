package com.ixsafen.dznews;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsafen.dznews.activity.MainNewsActivity;
import com.solrania.ShareSdk.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Helpers for the settings and tools screens: the device has its SD card, screens open from the right menu.
 */
public abstract class ToolsTestBase extends AppTestBase {

	@Before
	public void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** taps a right-menu item by its title */
	protected static void tapRightMenu(MainNewsActivity main, String title) {
		ListView list = main.findViewById(R.id.SlideFrameLayoutRight).findViewById(R.id.listView);
		for (int i = 0; i < list.getCount(); i++) {
			// Compared with equals against the adapter's item, so the adapter must hold the titles
			// as strings.
			if (title.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Fails loudly, so a renamed menu entry can't pass as a tap that did nothing.
		throw new AssertionError("no right-menu item " + title);
	}

	/** clicks a view of the right menu by its id */
	protected static void clickRightMenu(MainNewsActivity main, int id) {
		main.findViewById(R.id.SlideFrameLayoutRight).findViewById(id).performClick();
	}

	/** waits for the app to start the expected activity and gives its intent */
	protected Intent started(Class<?> expected) {
		final Intent[] next = new Intent[1];
		// Same one-slot array as the lambda's out value. The intent is null until the app starts
		// something.
		waitFor(() -> (next[0] = nextStarted()) != null);
		// Checking the class here makes the test stop at the wrong screen instead of building it.
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** starts the activity the app just started, as the system would, keeping its controller */
	protected <T extends Activity> ActivityController<T> start(Class<T> expected) {
		// setup() runs create, start and resume with the app's own intent, so extras reach the
		// screen.
		return Robolectric.buildActivity(expected, started(expected)).setup();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** the shown dialog that holds the given text */
	protected static Dialog dialogWith(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// isShowing leaves out dialogs that were shown and since closed.
			if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
				return d;
			}
		}
		// Null rather than a failure, so callers can poll it with waitFor.
		return null;
	}
}
