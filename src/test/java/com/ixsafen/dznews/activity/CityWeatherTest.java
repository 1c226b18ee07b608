/*
 * Covers the city change screen and the weather screen, both reached from the right menu. The city
 * tests open CityChangeActivity and keep its starting intent in request. After a pick they return
 * the result to main, which finishes and restarts through the loading screen for the new area. The
 * weather test reads fields filled from the server's seed, edits that seed to see a refresh, then
 * stops the server to see the failure toast.
 */
package com.ixsafen.dznews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsafen.dznews.ToolsTestBase;
import com.ixsafen.dznews.dao.DataDao;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.PreferencesUtils;
import com.solrania.ShareSdk.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CityWeatherTest extends ToolsTestBase {

	/**
	 * Kept so that main gets its result with the same intent it started the screen with.
	 */
	private Intent request;

	private CityChangeActivity openCityChange(MainNewsActivity main) {
		clickRightMenu(main, R.id.changeCityBtn);
		request = started(CityChangeActivity.class);
		return Robolectric.buildActivity(CityChangeActivity.class, request).setup().get();
	}

	/**
	 * Searches the direct children only, returning the first whose texts include the given one; a
	 * miss fails the test.
	 */
	private static View withText(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (texts(group.getChildAt(i)).contains(text)) {
				return group.getChildAt(i);
			}
		}
		throw new AssertionError("no " + text);
	}

	@Test
	public void aCardTapSwitchesTheAreaAndTheAppReloadsForIt() {
		MainNewsActivity main = startApp();
		CityChangeActivity city = openCityChange(main);
		assertEquals("当前城市:梁河", text(city, R.id.nowCity));

		// the index bar: one letter an area, a touch shows it and goes to its card
		ViewGroup index = city.findViewById(R.id.navigation);
		assertEquals(3, index.getChildCount());
		// A single ACTION_DOWN at (1,1) is all the index letter's touch handling receives; no move
		// or up event follows.
		index.getChildAt(1).findViewById(R.id.navigaText).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		FrameLayout shown = city.findViewById(R.id.touchShow);
		assertEquals(View.VISIBLE, shown.getVisibility());
		// The overlay's second child holds the letter of the touched index entry.
		assertEquals("德", ((TextView) shown.getChildAt(1)).getText().toString());

		ListView cards = city.findViewById(R.id.cardListView);
		View dehong = withText(cards, "德宏傣族景颇族自治州");
		// The card header is clicked before a town is picked from the card's checkText group.
		dehong.findViewById(R.id.cardliner).performClick();
		withText((ViewGroup) dehong.findViewById(R.id.checkText), "芒市").performClick();
		assertTrue(city.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
		// The pick is saved in preferences before the screen finishes, so the reload can read the
		// area from there.
		assertEquals("533103", PreferencesUtils.getString(app, "curAreaCode"));
		assertEquals("芒市", PreferencesUtils.getString(app, "curAreaName"));

		// Given the same request intent and RESULT_OK, main finishes and starts the loading
		// screen, which is built here as the system would build it.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(main.isFinishing());
		ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class, started(LoadingActivity.class)).setup();
		follow(MainNewsActivity.class);
		assertEquals("533103", DeviceInfo.areaCode);
		// The new code's left menu is now in the local database, so the reload fetched it.
		assertTrue(DataDao.getInstance().checkLeftMenu(app, "533103").isExist());
		// the new area's splash picture can't be fetched: the loading screen shows its blank, then is closed
		waitFor(() -> ((ImageView) loading.get().findViewById(R.id.bgImageView)).getDrawable() != null);
		// The test built the loading controller, so it takes it down by hand through pause, stop
		// and destroy.
		loading.pause().stop().destroy();
	}

	@Test
	public void theLocatedCityOffersAQuickSwitch() {
		// The located district comes from this system property here, and finally clears it so that
		// later tests do not see it.
		System.setProperty("baidu.location.district", "芒市");
		try {
			CityChangeActivity city = openCityChange(startApp());
			waitFor(() -> text(city, R.id.locationText).length() > 0);
			assertEquals("云南省-德宏傣族景颇族自治州-芒市", text(city, R.id.locationText));
			click(city, R.id.locationText);
			assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
			assertEquals("533103", PreferencesUtils.getString(app, "curAreaCode"));
			assertEquals("芒市", PreferencesUtils.getString(app, "curAreaName"));
		} finally {
			System.clearProperty("baidu.location.district");
		}
	}

	@Test
	public void weatherShowsTheDayRefreshesAndReportsAFailure() {
		clickRightMenu(startApp(), R.id.weatherBtn);
		WeatherActivity weather = start(WeatherActivity.class).get();
		waitFor(() -> weather.findViewById(R.id.weatherPanel).getVisibility() == View.VISIBLE);
		assertEquals("梁河", text(weather, R.id.area));
		assertEquals("22°", text(weather, R.id.temp));
		assertEquals("多云", text(weather, R.id.weather));
		assertEquals("14~26°C", text(weather, R.id.tempRange));
		assertEquals("南风2级", text(weather, R.id.wind));
		assertEquals(2, ((GridView) weather.findViewById(R.id.weatherOneDay)).getCount());
		assertEquals(3, ((ListView) weather.findViewById(R.id.hours)).getCount());
		assertEquals(3, ((GridView) weather.findViewById(R.id.weatherCalendar)).getCount());

		// The weather answer sits in the seed under weather, then default; changing real.temp
		// changes what the next refresh returns.
		Map<String, Object> today = (Map<String, Object>) ((Map<String, Object>) server.seed.get("weather")).get("default");
		((Map<String, Object>) today.get("real")).put("temp", "25");
		click(weather, R.id.weatherFresh);
		waitFor(() -> "25°".equals(text(weather, R.id.temp)));

		// With the server stopped, the refresh request fails, and the screen reports it with a
		// toast.
		server.stop();
		click(weather, R.id.weatherFresh);
		waitFor(() -> "天气获取失败,请稍后重试".equals(toast()));
	}
}
