/*
 * Drives one full launch of the app under Robolectric and prints what the main screen shows. The
 * launcher intent builds the loading screen, and the next activity is read from the queue of
 * started intents. An optional guide screen is tapped through. The main screen is printed only
 * after its content and weather panels have filled.
 */
package com.ixsafen.dznews;

import android.app.Activity;
import android.content.Intent;

import com.ixsafen.dznews.activity.FirstImageActivity;
import com.ixsafen.dznews.activity.LoadingActivity;
import com.ixsafen.dznews.activity.MainNewsActivity;
import com.solrania.ShareSdk.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start in its Robolectric host (README: the start command): the stand-in news server, then the
 * launcher intent, printing what each screen shows as the app moves on.
 */
public class StartApp extends AppTestBase {

	/**
	 * Prints a label followed by every text found under the view with this id, joined by bars.
	 */
	private static void show(Activity screen, String part, int id) {
		System.out.println("  " + part + ": " + String.join(" | ", texts(screen.findViewById(id))));
	}

	@Test
	public void start() {
		// The launch intent is looked up from the package manager, so the run starts whichever
		// activity the launcher would, without naming it.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("== " + launch.getComponent().getShortClassName() + " (launcher): downloading areas, menu and splash");
		Robolectric.buildActivity(LoadingActivity.class, launch).setup();
		// A one-slot array lets the lambda given to waitFor keep the intent it polled, because a
		// lambda can only capture effectively final locals.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		Intent next = started[0];
		// The guide screen appears on some starts only; tapping its images starts the main screen,
		// whose intent is then read without waiting.
		if (next.getComponent().getClassName().equals(FirstImageActivity.class.getName())) {
			FirstImageActivity guide = Robolectric.buildActivity(FirstImageActivity.class, next).setup().get();
			System.out.println("== FirstImageActivity: guide pages, tapped");
			tap(guide.images_ga);
			next = nextStarted();
		}
		MainNewsActivity main = Robolectric.buildActivity(MainNewsActivity.class, next).setup().get();
		// More than two texts in the content panel and at least one weather text show that both
		// the channel list and the weather request have answered; printing earlier would show
		// empty panels.
		waitFor(() -> texts(main.findViewById(R.id.SlideFramePanelContent)).size() > 2 && texts(main.findViewById(R.id.weatherText)).size() > 0);
		System.out.println("== MainNewsActivity");
		show(main, "header", R.id.SlideFramePanelHeader);
		show(main, "left menu (channels)", R.id.SlideFrameLayoutLeft);
		// The content is labelled with the first text of the left menu.
		show(main, "content (" + texts(main.findViewById(R.id.SlideFrameLayoutLeft)).get(0) + ")", R.id.SlideFramePanelContent);
		show(main, "right menu", R.id.SlideFrameLayoutRight);
	}
}
