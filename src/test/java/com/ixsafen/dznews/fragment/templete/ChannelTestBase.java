package com.ixsafen.dznews.fragment.templete;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixsafen.dznews.AppTestBase;
import com.ixsafen.dznews.activity.MainNewsActivity;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.utils.JsonUtils;
import com.solrania.ShareSdk.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Helpers for the channel screens: left menu taps, the channel lists and their pull gestures.
 * A tall screen lays out every row of the short seed lists.
 */
@Config(qualifiers = "h1500dp")
public abstract class ChannelTestBase extends AppTestBase {

	/** the phone has its SD card, as the app expects (its caches and downloads live there) */
	@Before
	public void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** the main screen with its left menu read, and nothing left in the started-activities queue */
	protected MainNewsActivity main() {
		MainNewsActivity main = startApp();
		// Waits until the left menu has rows before any test taps it.
		waitFor(() -> ((ListView) main.findViewById(R.id.listView)).getCount() > 0);
		// Drains every intent that startup queued, so started() later sees only activities opened
		// by the test's own actions.
		while (nextStarted() != null) {
		}
		return main;
	}

	/** the view of the fragment the main screen shows as its content (inside support-v4's wrapper) */
	protected static View content(MainNewsActivity main) {
		// Both casts fail if the panel has no child yet, so the content fragment must already be
		// attached.
		View wrapper = ((ViewGroup) main.findViewById(R.id.SlideFramePanelContent)).getChildAt(0);
		return ((ViewGroup) wrapper).getChildAt(0);
	}

	/** a channel as the app builds it from the server's maps */
	protected static NewsChannel channel(String json) {
		return JsonUtils.jsonToObject(json, NewsChannel.class);
	}

	/** the titles of the items the list's adapter holds, in order */
	protected static List<String> titles(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// Rows whose item is not a map are skipped, so the result can be shorter than
			// getCount().
			if (item instanceof Map) {
				out.add((String) ((Map<?, ?>) item).get("title"));
			}
		}
		return out;
	}

	/** waits until the list holds this many titles and returns them */
	protected static List<String> titles(ListView list, int count) {
		waitFor(() -> titles(list).size() == count);
		return titles(list);
	}

	/** the laid-out child of a list (or any group) that shows this text */
	protected static View row(ViewGroup group, String text) {
		waitFor(() -> find(group, text) != null);
		return find(group, text);
	}

	/**
	 * Only direct children are checked, so the match is the row itself, not the text view inside
	 * it. Only laid-out rows are children, hence the tall screen.
	 */
	private static View find(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (texts(group.getChildAt(i)).contains(text)) {
				return group.getChildAt(i);
			}
		}
		return null;
	}

	/** drags the list down from its top (refresh) or up from its end (load more), as a finger does */
	protected static void pull(PullToRefreshBase<?> view, boolean down) {
		// For load more, the list is first scrolled to its last item so the upward drag starts at
		// the end.
		if (!down && view.getRefreshableView() instanceof ListView) {
			ListView list = (ListView) view.getRefreshableView();
			list.setSelection(list.getCount() - 1);
		}
		// Runs the main looper for 200 ms so the new selection is laid out before the drag begins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// At x 100, dragging from y 50 to 400 pulls down by 350 px, and dragging from 400 to 50
		// pushes up by the same amount.
		drag(view, 100, down ? 50 : 400, 100, down ? 400 : 50);
	}

	/** the next activity the app started, which must be of this class */
	protected Intent started(Class<?> expected) {
		Intent intent = nextStarted();
		// Checking for null first turns "nothing started" into an assertion error instead of a
		// NullPointerException.
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getName() + " but started " + intent);
		}
		return intent;
	}
}
