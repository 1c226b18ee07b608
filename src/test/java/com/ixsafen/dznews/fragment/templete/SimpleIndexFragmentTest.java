/*
 * Covers the index channel behind 梁河首页, whose list is built from blocks: a flash carousel, a news
 * list, a picture list, an advertisement and a more button, each routing its taps to its own
 * screen. The seed's NewsList block is then changed and a block the app has no view for is added.
 * A refresh must show the new news without breaking the list, and the 70001 activity must show the
 * same. A single-news channel opens its news straight from the menu, and one with an empty
 * newsType starts nothing.
 */
package com.ixsafen.dznews.fragment.templete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsafen.dznews.activity.MainNewsActivity;
import com.ixsafen.dznews.activity.NewsDetailsActivity;
import com.ixsafen.dznews.activity.SmellDetailsActivity;
import com.ixsafen.dznews.activity.templete.Activity11004;
import com.ixsafen.dznews.activity.templete.Activity70001;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.ixsafen.dznews.utils.RouterUtils;
import com.solrania.ShareSdk.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SimpleIndexFragmentTest extends ChannelTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void indexBlocksRouteAndRefresh() {
		MainNewsActivity main = main();
		tapMenu(main, "梁河首页");
		PullToRefreshListView view = (PullToRefreshListView) content(main);
		ListView list = view.getRefreshableView();
		// The flash block is found through the row showing its first title, and its two dots stand
		// for two pictures.
		ViewGroup flash = (ViewGroup) row(list, "梁河县召开经济工作会议").findViewById(R.id.CarouselLayoutPage);
		assertEquals(2, flash.getChildCount());

		// Block rows hold nested lists, so the inner newsListView is found through a title it
		// shows and is then searched again for the row to tap.
		ListView news = (ListView) row(list, "勐养镇茶叶喜获丰收").findViewById(R.id.newsListView);
		row(news, "茶农增收致富有了新门路").performClick();
		assertEquals(1002, ((Map<?, ?>) started(NewsDetailsActivity.class).getSerializableExtra("news")).get("id"));
		ListView images = (ListView) row(list, "回龙山茶园风光").findViewById(R.id.newsListView);
		row(images, "回龙山茶园风光").findViewById(R.id.smell_item).performClick();
		assertEquals(1005, ((Map<?, ?>) started(SmellDetailsActivity.class).getSerializableExtra("data")).get("id"));
		// findViewById takes the first matching view in the list, here the advertisement, whose
		// channel carries the web link.
		list.findViewById(R.id.advImgLayout).performClick();
		NewsChannel web = (NewsChannel) started(Activity11004.class).getSerializableExtra("channel");
		assertEquals("http://localhost:18080/page/web/lianghe", web.getOutLink());
		// The more button opens the left menu, which shows as the sliding panel moving right.
		list.findViewById(R.id.indexMoreBtn).performClick();
		View panel = main.findViewById(R.id.SlideFramePanel);
		waitFor(() -> panel.getX() > 0);

		// The NewsList block is pointed at news 1007 alone, and a Weather block is appended. After
		// the refresh the list must still lay out and show 梁河县开展森林防火演练.
		for (Map<String, Object> block : (List<Map<String, Object>>) server.seed.get("index")) {
			if ("NewsList".equals(block.get("key"))) {
				block.put("ids", Arrays.asList(1007));
			}
		}
		((List<Map<String, Object>>) server.seed.get("index")).add(new HashMap<>(Map.of("key", "Weather"))); // a block the app does not know
		pull(view, true);
		row(list, "梁河县开展森林防火演练");

		RouterUtils.indexRouter(main, channel("{\"title\":\"梁河首页\",\"showModuleType\":\"70001\",\"linkedDataId\":\"201\"}"));
		Activity70001 home = follow(Activity70001.class);
		row((ListView) home.findViewById(android.R.id.list), "梁河县开展森林防火演练");
	}

	@Test
	public void aSingleNewsChannelOpensItsNewsAndOneWithoutANewsTypeNothing() {
		MainNewsActivity main = main();
		tapMenu(main, "独家原创");
		// Tapping 独家原创 opens news 1006 directly rather than showing a list.
		assertEquals(1006, ((Map<?, ?>) started(NewsDetailsActivity.class).getSerializableExtra("news")).get("id"));
		// Routed directly with an empty newsType, the same channel must start no activity.
		RouterUtils.indexRouter(main, channel("{\"title\":\"独家原创\",\"showModuleType\":\"11001\",\"newsType\":\"\",\"newsId\":\"1006\"}"));
		assertNull(nextStarted());
	}
}
