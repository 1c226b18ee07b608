package com.ixsafen.dznews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyraren.utils.App;
import com.ixsafen.dznews.activity.FirstImageActivity;
import com.ixsafen.dznews.activity.LoadingActivity;
import com.ixsafen.dznews.activity.MainNewsActivity;
import com.ixsafen.dznews.utils.DBAdapter;
import com.ixsafen.dznews.utils.ImageUtils;
import com.nineoldandroids.animation.ValueAnimator;
import com.solrania.ShareSdk.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.NewsServer;

/**
 * Runs the app in Robolectric against a fresh stand-in news server on the port the app's URLs name.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected NewsServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		ValueAnimator.clearAllAnimations(); // nineoldandroids keeps an earlier test's animations in static state
		server = NewsServer.start(NewsServer.PORT);
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		// Each test gets a new application, so the shared database connection is closed here.
		DBAdapter.getInstance(app).close();
		App.getInstance().getImageLoader().clearMemoryCache(); // a new process starts with none
		// Clears the ImageUtils singleton, which holds this test's application context, so the
		// next test builds a new one.
		Field instance = ImageUtils.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** runs the main looper (and its delayed messages) until the condition holds, for at most 10 s */
	protected static void waitFor(BooleanSupplier condition) {
		// Uses a wall clock deadline, since the looper clock below is advanced artificially.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Advancing the looper clock runs delayed messages, and the short real sleep lets
			// loader and network threads progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(10);
		}
	}

	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** the next activity the app started, or null */
	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** waits for the app to start an activity and starts it as the system would */
	protected <T extends Activity> T follow(Class<T> expected) {
		// Uses a one element array, because the lambda cannot assign a local variable.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		if (!expected.getName().equals(next[0].getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getName() + " but started " + next[0].getComponent());
		}
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	/** launches the app as the launcher does and goes on to the main screen (through the guide on a first run) */
	protected MainNewsActivity startApp() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		// On a first run the guide screen comes first, and tapping its image starts the main
		// screen.
		if (next[0].getComponent().getClassName().equals(FirstImageActivity.class.getName())) {
			tap(Robolectric.buildActivity(FirstImageActivity.class, next[0]).setup().get().images_ga);
			next[0] = nextStarted();
		}
		MainNewsActivity main = Robolectric.buildActivity(MainNewsActivity.class, next[0]).setup().get();
		// Runs the work that the main screen posted during setup.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** taps the left menu item with this title, as the user does */
	protected static void tapMenu(MainNewsActivity main, String title) {
		ListView menu = (ListView) main.findViewById(R.id.listView);
		waitFor(() -> menu.getCount() > 0); // the menu the server sends
		for (int i = 0; i < menu.getCount(); i++) {
			if (title.equals(((Map<?, ?>) menu.getItemAtPosition(i)).get("title"))) {
				// ListView children are only the visible rows, so the position is offset by the
				// first visible one.
				menu.performItemClick(menu.getChildAt(i - menu.getFirstVisiblePosition()), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** a finger drag across the view, in ten moves */
	protected static void drag(View view, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// Step i of 10 is i tenths of the way and comes 10 ms after the previous one. For
			// example, step 5 is the midpoint at 50 ms.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** a finger tap in the middle of the view */
	protected static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
	}

	/** the texts of the visible TextViews under a view, in layout order */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// An invisible view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
