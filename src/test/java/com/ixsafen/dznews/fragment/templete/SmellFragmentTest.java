/*
 * Covers the picture channel behind 图说梁河: five titles on load, a sixth on load-more, back to five
 * on refresh, and a tap that opens the picture set with module type 13002. It also checks that
 * switching channels while the picture request is in flight still stores the answer under channel
 * 301 and shows the new channel's news. Finally it checks that a failed refresh ends the spinner.
 */
package com.ixsafen.dznews.fragment.templete;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsafen.dznews.activity.MainNewsActivity;
import com.ixsafen.dznews.activity.SmellDetailsActivity;
import com.ixsafen.dznews.dao.DataDao;
import com.ixsafen.dznews.pojo.NewsChannel;
import com.solrania.ShareSdk.R;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class SmellFragmentTest extends ChannelTestBase {

	@Test
	public void pictureListRefreshesLoadsMoreAndOpensThePictureSet() {
		MainNewsActivity main = main();
		tapMenu(main, "图说梁河");
		PullToRefreshListView view = (PullToRefreshListView) content(main);
		ListView list = view.getRefreshableView();
		assertEquals(Arrays.asList("回龙山茶园风光", "九保古镇老街", "梁河傣族泼水节", "梁河县城夜景", "河西乡稻田养鱼"), titles(list, 5));
		pull(view, false);
		// Load-more appends 小厂乡梯田 as the sixth title, and the refresh that follows must cut the
		// list back to five.
		assertEquals("小厂乡梯田", titles(list, 6).get(5));
		pull(view, true);
		titles(list, 5);

		row(list, "九保古镇老街").findViewById(R.id.smell_item).performClick();
		Intent set = started(SmellDetailsActivity.class);
		assertEquals(1008, ((Map<?, ?>) set.getSerializableExtra("data")).get("id"));
		// The picture set also receives the channel, whose module type is 13002.
		assertEquals("13002", ((NewsChannel) set.getSerializableExtra("channel")).getShowModuleType());
	}

	@Test
	public void switchingChannelBeforeThePicturesArriveKeepsTheAnswer() {
		MainNewsActivity main = main();
		ListView menu = (ListView) main.findViewById(R.id.listView);
		menu.performItemClick(menu.getChildAt(2), 2, 2); // 图说梁河, and at once 要闻
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		// The answer for area 533122 and channel 301 must still be stored after its fragment was
		// replaced, and the content must then show 要闻's news.
		waitFor(() -> DataDao.getInstance().findNews(app, "533122", "301") != null);
		waitFor(() -> texts(content(main)).contains("勐养镇茶叶喜获丰收"));
	}

	@Test
	public void aNetworkErrorStopsTheRefreshSpinner() {
		MainNewsActivity main = main();
		tapMenu(main, "图说梁河");
		PullToRefreshListView view = (PullToRefreshListView) content(main);
		titles(view.getRefreshableView(), 5);
		// Stopping the server makes the refresh fail, so the wait passes only if the failure path
		// ends the refreshing state.
		server.stop();
		pull(view, true);
		waitFor(() -> !view.isRefreshing());
	}
}
