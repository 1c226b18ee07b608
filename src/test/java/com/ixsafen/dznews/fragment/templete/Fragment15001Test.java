/*
 * Covers the tabbed channel behind the left menu's 问政 entry, whose tab bar is filled from border
 * data. Each tab tap both selects the tab and pages the pager to it. A horizontal drag on the
 * first tab opens the left menu without the panel's touch broadcast leaving the app. The
 * stand-alone 15001 activity is checked to show four tabs for border 401 and a 无数据 toast for 999.
 * The helpers wait for the tabs before reading the bar and find a page by the channel stored as
 * its tag.
 */
package com.ixsafen.dznews.fragment.templete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsafen.dznews.activity.MainNewsActivity;
import com.ixsafen.dznews.activity.templete.Activity15001;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.utils.RouterUtils;
import com.ixsafen.dznews.widget.SlideFramePanel;
import com.solrania.ShareSdk.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class Fragment15001Test extends ChannelTestBase {

	/**
	 * Tab titles in bar order, where the entry at index i of shows in the first test is a text
	 * expected on the page of tab i.
	 */
	private static final String[] TABS = { "要闻", "图说", "首页", "图集" };

	/** the tab bar, once the border's tabs are in */
	private static ViewGroup tabBar(View screen) {
		// The tabs arrive after a load, so the bar is read only once it has a child; with an empty
		// bar every index taken below would fail.
		waitFor(() -> ((ViewGroup) screen.findViewById(R.id.SimpleSlideTabLayoutTabBar)).getChildCount() > 0);
		return (ViewGroup) screen.findViewById(R.id.SimpleSlideTabLayoutTabBar);
	}

	/** the content page of the tab with this title */
	private static View page(ViewPager pager, String title) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages are matched by their tag's channel title because a ViewPager keeps its
			// children neither in page order nor all at once, which is also why this can return
			// null.
			if (title.equals(((NewsChannel) pager.getChildAt(i).getTag()).getTitle())) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void tabSwitchShowsThatTabsItems() {
		MainNewsActivity main = main();
		tapMenu(main, "问政");
		View screen = content(main);
		ViewGroup bar = tabBar(screen);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.SimpleSlideTabLayoutTabContent);
		assertEquals(Arrays.asList(TABS), texts(bar));
		String[] shows = { "茶农增收致富有了新门路", "九保古镇老街", "更多栏目", "梁河风光" };
		for (int i = 0; i < TABS.length; i++) {
			bar.getChildAt(i).performClick();
			// A tab click must both page the pager to that index and mark the tab selected.
			assertEquals(i, pager.getCurrentItem());
			assertTrue(bar.getChildAt(i).isSelected());
			String tab = TABS[i], text = shows[i];
			// A tab's page may be created or filled later than the click, so the wait covers the
			// page being absent or still lacking its text.
			waitFor(() -> page(pager, tab) != null && texts(page(pager, tab)).contains(text));
		}

		bar.getChildAt(1).performClick();
		PullToRefreshListView pictures = (PullToRefreshListView) page(pager, "图说");
		// Loading more on the 图说 tab adds a sixth title, 小厂乡梯田.
		pull(pictures, false);
		assertEquals("小厂乡梯田", titles((ListView) pictures.getRefreshableView(), 6).get(5));
	}

	@Test
	public void dragPastTheFirstTabOpensTheLeftMenu() {
		MainNewsActivity main = main();
		tapMenu(main, "问政");
		View screen = content(main);
		tabBar(screen);
		// A drag from x 20 to 300 at a constant y, with the pager already on the first tab, has no
		// earlier tab to go to; it must slide the main panel right instead, which shows as the
		// panel's x turning positive.
		drag(screen.findViewById(R.id.SimpleSlideTabLayoutTabContent), 20, 300, 300, 300);
		View panel = main.findViewById(R.id.SlideFramePanel);
		waitFor(() -> panel.getX() > 0);
		for (Intent sent : shadowOf(app).getBroadcastIntents()) { // the panel's touch state stays within the app
			assertFalse(SlideFramePanel.SLIDE_FRAME_LAYOUT_INTENT_FILTER.equals(sent.getAction()));
		}
	}

	@Test
	public void activityShowsTheTabsOrSaysThereAreNone() {
		MainNewsActivity main = main();
		RouterUtils.indexRouter(main, channel("{\"title\":\"问政\",\"showModuleType\":\"15001\",\"linkedDataId\":\"401\"}"));
		assertEquals(4, tabBar(follow(Activity15001.class).getWindow().getDecorView()).getChildCount());
		// Border 999 gives no tabs, so the activity must show the 无数据 toast.
		RouterUtils.indexRouter(main, channel("{\"title\":\"问政\",\"showModuleType\":\"15001\",\"linkedDataId\":\"999\"}"));
		follow(Activity15001.class);
		waitFor(() -> "无数据".equals(ShadowToast.getTextOfLatestToast()));
	}
}
