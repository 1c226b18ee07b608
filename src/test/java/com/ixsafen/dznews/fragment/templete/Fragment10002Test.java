/*
 * Drives the news-list channel that the main screen shows first, against the test server's seed
 * data. The first page is stored in the DAO under the device's area code and channel 101. The
 * focus carousel row pages and opens its news, a pull up appends the next page, and a pull down
 * puts back the first page. Row taps are checked to send each news type to its own screen. The
 * stand-alone activity for the same module type is checked to show its list from the store once
 * the server is stopped.
 */
package com.ixsafen.dznews.fragment.templete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsafen.dznews.activity.MainNewsActivity;
import com.ixsafen.dznews.activity.NewsDetailsActivity;
import com.ixsafen.dznews.activity.SmellDetailsActivity;
import com.ixsafen.dznews.activity.templete.Activity10002;
import com.ixsafen.dznews.dao.DataDao;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.RouterUtils;
import com.ixsafen.dznews.widget.CarouselLayout;
import com.ixsafen.dznews.widget.VideoActivity;
import com.solrania.ShareSdk.R;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class Fragment10002Test extends ChannelTestBase {

	/**
	 * These are the five first-page titles in adapter order, and the refresh at the end of the
	 * first test must restore exactly these.
	 */
	private static final String[] PAGE1 = { "梁河县召开经济工作会议", "勐养镇茶叶喜获丰收", "南甸宣抚司署迎来游客高峰", "梁河葫芦丝文化节开幕", "回龙山茶园风光" };

	@Test
	public void listStoresRefreshesLoadsMoreAndSwipesItsFocus() {
		MainNewsActivity main = main();
		PullToRefreshListView view = (PullToRefreshListView) content(main);
		ListView list = view.getRefreshableView();
		assertEquals(Arrays.asList(PAGE1), titles(list, 5));
		assertTrue(DataDao.getInstance().findNews(main, DeviceInfo.areaCode, "101").contains("梁河县召开经济工作会议"));

		// The carousel sits inside the row that shows 梁河葫芦丝文化节开幕, and row() waits until that row
		// is laid out before searching it.
		CarouselLayout focus = (CarouselLayout) row(list, "梁河葫芦丝文化节开幕").findViewById(R.id.focusLayout);
		ViewPager pager = (ViewPager) focus.findViewById(R.id.CarouselLayoutContent);
		ViewGroup dots = (ViewGroup) focus.findViewById(R.id.CarouselLayoutPage);
		// Two dots means two carousel pages, and the first dot starts out selected.
		assertEquals(2, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isSelected());
		// Moving the pager one page forward must move the selection from the first dot to the
		// second.
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		assertTrue(dots.getChildAt(1).isSelected() && !dots.getChildAt(0).isSelected());
		for (int i = 0; i < pager.getChildCount(); i++) { // a tap on a focus picture opens its news
			View picture = pager.getChildAt(i).findViewById(R.id.imgViewGroup);
			// A ViewPager's child order need not match its page order, so the picture is picked by
			// the news map in its tag, not by index.
			if (((Map<?, ?>) picture.getTag()).get("id").equals(1001)) {
				picture.performClick();
			}
		}
		assertEquals(1001, ((Map<?, ?>) started(NewsDetailsActivity.class).getSerializableExtra("news")).get("id"));

		// Pulling up from the last row loads the next page, so the list grows from 5 to 7 titles
		// and the seventh is 梁河县开展森林防火演练.
		pull(view, false);
		assertEquals("梁河县开展森林防火演练", titles(list, 7).get(6));
		// Pulling down refreshes, after which the header's label reads 刷新时间:刚刚 and the list is
		// back to the five first-page titles without the loaded-more rows.
		pull(view, true);
		assertTrue(texts(view).contains("刷新时间:刚刚"));
		assertEquals(Arrays.asList(PAGE1), titles(list, 5));
	}

	@Test
	public void rowTapsRouteByNewsType() {
		MainNewsActivity main = main();
		ListView list = ((PullToRefreshListView) content(main)).getRefreshableView();
		titles(list, 5);

		// Each tap goes through the row's otherNewsLayout, and each of the three items leads to a
		// different screen: the details for 1002, the video player with the item's mp4 address,
		// and the picture set for 1005.
		row(list, "茶农增收致富有了新门路").findViewById(R.id.otherNewsLayout).performClick();
		Intent details = started(NewsDetailsActivity.class);
		assertEquals(1002, ((Map<?, ?>) details.getSerializableExtra("news")).get("id"));
		// The detail screen also receives the channel it came from, here the main screen's first
		// channel, 要闻.
		assertEquals("要闻", ((NewsChannel) details.getSerializableExtra("channel")).getTitle());

		row(list, "民族文化展演精彩纷呈").findViewById(R.id.otherNewsLayout).performClick();
		assertEquals("http://localhost:18080/video/n1004.mp4", started(VideoActivity.class).getStringExtra("uri"));

		row(list, "回龙山茶园风光").findViewById(R.id.otherNewsLayout).performClick();
		Intent pictures = started(SmellDetailsActivity.class);
		assertEquals(1005, ((Map<?, ?>) pictures.getSerializableExtra("data")).get("id"));
	}

	@Test
	public void activityShowsTheCachedListWhenTheServerIsDown() {
		MainNewsActivity main = main();
		// Channel 102 is opened through the router as a stand-alone activity, and its list holds
		// one title.
		NewsChannel channel = channel("{\"title\":\"梁河风光\",\"showModuleType\":\"10002\",\"linkedDataId\":\"102\"}");
		RouterUtils.indexRouter(main, channel);
		Activity10002 activity = follow(Activity10002.class);
		assertTrue(texts(activity.findViewById(R.id.title)).contains("梁河风光"));
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		assertEquals(Arrays.asList("南甸宣抚司署迎来游客高峰"), titles(list, 1));

		// With the server stopped, the same channel must still show that title, which can only
		// come from what the first visit stored.
		server.stop();
		RouterUtils.indexRouter(main, channel);
		activity = follow(Activity10002.class);
		assertEquals(Arrays.asList("南甸宣抚司署迎来游客高峰"), titles((ListView) activity.findViewById(android.R.id.list)));
	}
}
