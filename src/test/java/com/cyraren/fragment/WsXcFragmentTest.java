/*
 * Drives the app from launch to the two-tab news page opened from the left menu. It checks the tab
 * titles, which tab starts selected, the rows and pictures the server returns, and that tapping a
 * row starts NewsDetailsActivity with that item. It also checks that tab taps and pager moves keep
 * the highlight and the pager in step.
 */
package com.cyraren.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyraren.activity.R;
import com.cyraren.activity.XwxcOrZgwsActivity;
import com.ixsafen.dznews.AppTestBase;
import com.ixsafen.dznews.activity.MainNewsActivity;
import com.ixsafen.dznews.activity.NewsDetailsActivity;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/** 庭院问诊 (16001) and 政务服务 (16002) in the left menu open the 中国网事 / 我在现场 pages. */
public class WsXcFragmentTest extends AppTestBase {

	/**
	 * Taps the menu item, follows the activity it starts, and returns the fragment placed in its
	 * content frame.
	 */
	private WsXcFragment open(MainNewsActivity main, String title) {
		tapMenu(main, title);
		XwxcOrZgwsActivity activity = follow(XwxcOrZgwsActivity.class);
		return (WsXcFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static ListView page(WsXcFragment ws, int position) {
		// The list is the first child of each page fragment's root view.
		View page = ((FragmentPagerAdapter) ws.viewPager.getAdapter()).getItem(position).getView();
		return (ListView) ((ViewGroup) page).getChildAt(0);
	}

	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tvNewsTitle)).getText().toString();
	}

	private static boolean selected(WsXcFragment ws, int tab) {
		// True only when the pager shows the tab, that tab is selected and the other is not. The 1
		// - tab index assumes exactly two tabs.
		return ws.viewPager.getCurrentItem() == tab && ws.tabTVNavigation.getChildAt(tab).isSelected()
				&& !ws.tabTVNavigation.getChildAt(1 - tab).isSelected();
	}

	@Test
	public void leftMenuOpensTheTabsWithTheirNewsAndPicturesAndATapOpensTheNews() {
		MainNewsActivity main = startApp();
		WsXcFragment ws = open(main, "庭院问诊");
		assertEquals(Arrays.asList("中国网事", "我在现场"), texts(ws.tabTVNavigation));
		// This menu item opens on the second tab.
		assertTrue(selected(ws, 1));
		ListView home = page(ws, 0), scene = page(ws, 1);
		waitFor(() -> home.getCount() == 2 && scene.getCount() == 2);
		assertEquals("全国春运今日启动", row(home, 0));
		assertEquals("凌晨四点的菜市场", row(scene, 1));
		ImageView picture = (ImageView) scene.getChildAt(0).findViewById(R.id.ivNewsImg);
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);

		// Clicking position 1 on the second page opens the item whose id is 1202.
		scene.performItemClick(null, 1, 1);
		Intent details = nextStarted();
		assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(1202, ((Map<?, ?>) details.getSerializableExtra("news")).get("id"));

		// A tab click moves the pager, and moving the pager moves the highlight.
		ws.tabTVNavigation.getChildAt(0).performClick();
		assertTrue(selected(ws, 0));
		ws.viewPager.setCurrentItem(1);
		assertTrue(selected(ws, 1));

		// The other menu item opens the same page on the first tab.
		assertTrue(selected(open(main, "政务服务"), 0));
	}
}
